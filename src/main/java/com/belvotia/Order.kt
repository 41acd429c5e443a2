/*
 * Holds one order as Gson reads it from JSON. Each property is filled from its lowercase key and
 * is nullable, so an absent key stays null until toOrderUi supplies a default. Note that
 * preparedAmount arrives as text while amount is an integer.
 */
package com.belvotia

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("customer")
    val customer: String?,
    @SerializedName("customerid")
    val customerId: Int?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("officeid")
    val officeId: Int?,
    @SerializedName("officename")
    val officeName: String?,
    @SerializedName("preparedamount")
    val preparedAmount: String?,
    @SerializedName("progress")
    val progress: String?,
    @SerializedName("shipdate")
    val shipDate: String?,
    @SerializedName("status")
    val status: Int?
)
