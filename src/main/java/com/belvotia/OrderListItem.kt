/*
 * Gson-parsed order list response, in which both fields may be null.
 */
package com.belvotia

import com.google.gson.annotations.SerializedName

data class OrderListItem(
    @SerializedName("orders")
    val orders: List<Order>?,
    @SerializedName("success")
    val success: Boolean?
)
