/*
 * Non-null counterpart of OrderInfo with the same fields, whose details use OrderDetailModel.
 */
package com.quarevex.assignOrderToUser.model

/**
 * No property has a default, so building one from OrderInfo needs a value for every nullable
 * field.
 */
data class OrderInfoModel(
    val id: Int,
    val officeId: Int,
    val shipDate: String,
    val date: String,
    val status: Int,
    val userId: Int,
    val park: Boolean,
    val parkedBy: String,
    val parked: String,
    val customerId: Int,
    val officeName: String,
    val details: List<OrderDetailModel>,
    val totalAmount: Int,
    val totalPrepared: Int,
    val progress: Double,
    val containerCount: Int
)
