/*
 * One container's id, name and barcode, plus every detail row sharing that id.
 */
package com.quarevex.containerInformation.model

data class GroupedContainerModel(
    val containerId: Int,
    val containerName: String,
    val barcode: String,
    val items: List<ContainerDetailModel>
)
