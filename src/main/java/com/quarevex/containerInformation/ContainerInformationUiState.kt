/*
 * Holds the container screen's state: parsed model, error flag, message and code, plus orderId.
 */
package com.quarevex.containerInformation

import com.quarevex.containerInformation.model.ContainerInformationModel

data class ContainerInformationUiState(
    val model: ContainerInformationModel? = null,
    val isError: Boolean = false,
    val message: String? = null,
    val errorCode: Int? = null,
    val orderId: Int = 0
)
