/*
 * Non-null detail row; missing source values arrive as 0 or an empty string.
 */
package com.quarevex.containerInformation.model

data class ContainerDetailModel(
    val amount: Int,
    val productType: String,
    val containerName: String,
    val barcode: String,
    val containerId: Int
)
