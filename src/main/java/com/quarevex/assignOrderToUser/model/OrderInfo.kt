/*
 * Gson maps an order's JSON onto this class, with @SerializedName tying each property to its
 * lowercase key.
 */
package com.quarevex.assignOrderToUser.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from or null in the JSON shows up as null rather
 * than breaking a non-null Kotlin type. Note that details holds OrderDetail items, not
 * OrderDetailModel.
 */
data class OrderInfo(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("officeid")
    val officeId: Int?,

    @SerializedName("shipdate")
    val shipDate: String?,

    @SerializedName("date")
    val date: String?,

    @SerializedName("status")
    val status: Int?,

    @SerializedName("userid")
    val userId: Int?,

    @SerializedName("park")
    val park: Boolean?,

    @SerializedName("parkedby")
    val parkedBy: String?,

    @SerializedName("parked")
    val parked: String?,

    @SerializedName("customerid")
    val customerId: Int?,

    @SerializedName("officename")
    val officeName: String?,

    @SerializedName("details")
    val details: List<OrderDetail>?,

    @SerializedName("totalamount")
    val totalAmount: Int?,

    @SerializedName("totalprepared")
    val totalPrepared: Int?,

    @SerializedName("progress")
    val progress: Double?,

    @SerializedName("containercount")
    val containerCount: Int?
)
