/*
 * Gson shape of one order line, mapping the server's lowercase keys onto camelCase fields; every
 * field is nullable, so missing keys arrive as null and are replaced with defaults in
 * toOrderDetailModel.
 */
package com.quarevex.assignOrderToUser.model

import com.google.gson.annotations.SerializedName

data class OrderDetail(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("orderid")
    val orderId: Int?,
    @SerializedName("producttypeid")
    val productTypeId: Int?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("officeid")
    val officeId: Int?,
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("producttypename")
    val productTypeName: String?,
    @SerializedName("prepared")
    val prepared: Int?,
    @SerializedName("container")
    val container: Int?
)
