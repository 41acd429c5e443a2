/*
 * Assignment result for the app; ok is never null, but order may be.
 */
package com.quarevex.assignOrderToUser.model

data class AssignOrderModel(
    val ok: Boolean,
    val order: OrderInfoModel?
)
