/*
 * Gson-parsed top-level response with all fields nullable; details holds the raw rows that
 * toContainerInformationModel later groups per container.
 */
package com.quarevex.containerInformation.model

import com.google.gson.annotations.SerializedName

data class ContainerResponse(
    @SerializedName("ok")
    val ok: Boolean?,

    @SerializedName("orderid")
    val orderId: Int?,

    @SerializedName("officename")
    val officeName: String?,

    @SerializedName("customerid")
    val customerId: Int?,

    @SerializedName("details")
    val details: List<ContainerDetail>?
)
