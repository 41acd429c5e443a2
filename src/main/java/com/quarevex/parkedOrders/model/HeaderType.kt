/*
 * Selects which title a header row in the parked orders list shows.
 */
package com.quarevex.parkedOrders.model

enum class HeaderType {
    MY_PARKED_ORDERS,
    OTHERS_PARKED_ORDERS
}
