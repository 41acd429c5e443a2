/*
 * Gson fills each field from the JSON key in its @SerializedName, leaving absent keys null.
 */
package com.belvotia

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("preparedamount")
    val preparedAmount: Int?,
    @SerializedName("producttype")
    val productType: String?,
    @SerializedName("unit")
    val unit: String?
)
