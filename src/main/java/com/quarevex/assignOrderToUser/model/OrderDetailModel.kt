/*
 * Holds one order line; originalPrepared defaults to prepared, so copy(prepared = n) keeps the
 * starting count.
 */
package com.quarevex.assignOrderToUser.model

data class OrderDetailModel(
    val id: Int,
    val orderId: Int,
    val productTypeId: Int,
    val code: String,
    val officeId: Int,
    val amount: Int,
    val productTypeName: String,
    val prepared: Int,
    val originalPrepared: Int = prepared,
    val container:Int
)
