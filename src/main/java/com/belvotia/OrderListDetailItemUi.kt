/*
 * Null-free detail response that toOrderListDetailItemUi builds for display.
 */
package com.belvotia

data class OrderListDetailItemUi(
    val details: List<DetailUi>,
    val order: DetailOrderUi,
    val success: Boolean
)
