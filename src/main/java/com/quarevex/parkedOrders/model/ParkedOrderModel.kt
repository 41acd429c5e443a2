/*
 * Holds one parked order with non-null fields, which toParkedOrderModel fills with zero, false or
 * empty-string defaults.
 */
package com.quarevex.parkedOrders.model

data class ParkedOrderModel(
    val id: Int,
    val officeId: Int,
    val shipDate: String,
    val date: String,
    val status: Int,
    val userId: Int,
    val park: Boolean,
    val parkedBy: Int,
    val parked: String,
    val officeName: String,
    val parkedByName: String
)
