/*
 * Non-null form of a parked-orders response: ok flag plus converted order models.
 */
package com.quarevex.parkedOrders.model

data class ParkedOrdersModel(
    val ok: Boolean,
    val orders: List<ParkedOrderModel>
)
