/*
 * Gson-parsed form of one detail row; each JSON key maps through @SerializedName and every field
 * is nullable, since keys may be missing.
 */
package com.quarevex.containerInformation.model

import com.google.gson.annotations.SerializedName

data class ContainerDetail(
    @SerializedName("amount")
    val amount: Int?,

    @SerializedName("producttype")
    val productType: String?,

    @SerializedName("containername")
    val containerName: String?,

    @SerializedName("barcode")
    val barcode: String?,

    @SerializedName("containerid")
    val containerId: Int?
)
