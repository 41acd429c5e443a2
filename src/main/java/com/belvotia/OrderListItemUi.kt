/*
 * Null-free order list that toOrderListItemUi produces for the UI.
 */
package com.belvotia

data class OrderListItemUi(
    val orders: List<OrderUi>,
    val success: Boolean
)
