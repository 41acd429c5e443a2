/*
 * Gson model of an order record read from JSON; every field is nullable, so a missing key becomes
 * null.
 */
package com.belvotia

import com.google.gson.annotations.SerializedName

/**
 * Gson fills parent and status, declared Any?, with whatever JSON type arrives, such as a string,
 * number, map or list.
 */
data class DetailOrder(
    @SerializedName("auto")
    val auto: Boolean?,
    @SerializedName("createdby")
    val createdBy: String?,
    @SerializedName("customer")
    val customer: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("officeid")
    val officeId: Int?,
    @SerializedName("parent")
    val parent: Any?,
    @SerializedName("shipdate")
    val shipDate: String?,
    @SerializedName("status")
    val status: Any?
)
