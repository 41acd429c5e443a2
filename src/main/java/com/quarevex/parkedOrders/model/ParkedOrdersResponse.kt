/*
 * Gson-mapped payload whose ok and orders fields stay null when the JSON omits them.
 */
package com.quarevex.parkedOrders.model

import com.google.gson.annotations.SerializedName

data class ParkedOrdersResponse(
    @SerializedName("ok")
    val ok: Boolean?,
    @SerializedName("orders")
    val orders: List<ParkedOrder>?
)
