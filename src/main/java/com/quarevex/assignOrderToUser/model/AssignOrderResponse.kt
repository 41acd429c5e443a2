/*
 * Raw assignment reply as Gson reads it; either key may be absent, so both fields are nullable.
 */
package com.quarevex.assignOrderToUser.model

import com.google.gson.annotations.SerializedName

data class AssignOrderResponse(
    @SerializedName("ok")
    val ok: Boolean?,
    @SerializedName("order")
    val order: OrderInfo?
)
