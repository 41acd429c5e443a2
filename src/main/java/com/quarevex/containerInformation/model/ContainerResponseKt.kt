/*
 * Converts a parsed response into non-null models: each detail row gets 0 or empty-string
 * defaults, then rows are grouped by container id into GroupedContainerModel entries.
 */
@file:JvmName("ContainerResponseKt")

package com.quarevex.containerInformation.model

fun ContainerResponse.toContainerInformationModel(): ContainerInformationModel {
    val rawDetails = details.toContainerDetailModels()

    // groupBy keeps first-seen key order and never yields an empty group, so first() always has a
    // row; rows with ids 5, 3, 5 give group 5 (two rows) then group 3, and rows lacking an id
    // share group 0.
    val grouped = rawDetails.groupBy { it.containerId }.map { (id, items) ->
        GroupedContainerModel(
            containerId = id,
            containerName = items.first().containerName,
            barcode = items.first().barcode,
            items = items
        )
    }

    return ContainerInformationModel(
        ok = ok ?: false,
        orderId = orderId ?: 0,
        officeName = officeName ?: "",
        customerId = customerId ?: 0,
        details = grouped
    )
}

fun ContainerDetail.toContainerDetailModel(): ContainerDetailModel {
    return ContainerDetailModel(
        amount = amount ?: 0,
        productType = productType ?: "",
        containerName = containerName ?: "",
        barcode = barcode ?: "",
        containerId = containerId ?: 0
    )
}

/**
 * A null list becomes an empty list, so the response then has no containers.
 */
fun List<ContainerDetail>?.toContainerDetailModels(): List<ContainerDetailModel> {
    return this?.map { it.toContainerDetailModel() } ?: emptyList()
}
