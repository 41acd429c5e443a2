/*
 * Wraps a Gson-parsed detail response: nullable line items, an order header and a success flag.
 */
package com.belvotia

import com.google.gson.annotations.SerializedName

data class OrderListDetailItem(
    @SerializedName("details")
    val details: List<Detail>?,
    @SerializedName("order")
    val order: DetailOrder?,
    @SerializedName("success")
    val success: Boolean?
)
