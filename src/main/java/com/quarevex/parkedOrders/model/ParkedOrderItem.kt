package com.quarevex.parkedOrders.model

// Items of the parked orders list: headers and orders
sealed class ParkedOrderItem {
    // Header item containing the type
    data class Header(val type: HeaderType) : ParkedOrderItem()
    // Regular order item
    data class Order(val order: ParkedOrderModel) : ParkedOrderItem()
}
