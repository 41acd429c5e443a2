/*
 * Maps a parsed order list into its null-free UI form. Missing values become zero, empty strings
 * or an empty list, and the integer status becomes a StatusType.
 */
@file:JvmName("OrderListItemKt")

package com.belvotia

fun OrderListItem.toOrderListItemUi(): OrderListItemUi {
    return OrderListItemUi(
        orders = orders?.map { it.toOrderUi() } ?: listOf(),
        success = this.success ?: false
    )
}

fun Order.toOrderUi(): OrderUi {
    return OrderUi(
        amount = amount ?: 0,
        customer = customer ?: "",
        customerId = customerId ?: 0,
        date = date ?: "",
        id = id ?: 0,
        officeId = officeId ?: 0,
        officeName = officeName ?: "",
        preparedAmount = preparedAmount ?: "",
        progress = progress ?: "",
        shipDate = shipDate ?: "",
        status = when (status) {
            // Codes map as follows: 1 is finish, -1 is cancel and an absent status is open. Any
            // other value, such as 2, becomes UNKNOWN.
            1 -> StatusType.FINISH
            -1 -> StatusType.CANCEL
            null -> StatusType.OPEN
            else -> StatusType.UNKNOWN
        }
    )
}
