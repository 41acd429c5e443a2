/*
 * Holds one parked order as parsed by Gson, which maps each lowercase JSON key to its camelCase
 * property. Every property is nullable, so a key missing from the JSON leaves that property null.
 */
package com.quarevex.parkedOrders.model

import com.google.gson.annotations.SerializedName

data class ParkedOrder(
    @SerializedName("id") val id: Int?,
    @SerializedName("officeid") val officeId: Int?,
    @SerializedName("shipdate") val shipDate: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("status") val status: Int?,
    @SerializedName("userid") val userId: Int?,
    @SerializedName("park") val park: Boolean?,
    @SerializedName("parkedby") val parkedBy: Int?,
    @SerializedName("parked") val parked: String?,
    @SerializedName("officename") val officeName: String?,
    @SerializedName("parkedbyname") val parkedByName: String?
)
