/*
 * Parked orders screen state: grouped rows, error details, and the user id that tells own orders
 * from others.
 */
package com.quarevex.parkedOrders

import com.quarevex.parkedOrders.model.ParkedOrderItem

data class ParkedOrdersUiState(
    val model: List<ParkedOrderItem> = emptyList(),
    val isError: Boolean = false,
    val message: String? = null,
    val errorCode: Int? = null,
    val currentUserId: Int = 0,
)
