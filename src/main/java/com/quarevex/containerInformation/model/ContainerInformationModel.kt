/*
 * Non-null order summary whose details are rows grouped per container id.
 */
package com.quarevex.containerInformation.model

data class ContainerInformationModel(
    val ok: Boolean,
    val orderId: Int,
    val officeName: String,
    val customerId: Int,
    val details: List<GroupedContainerModel>
)
