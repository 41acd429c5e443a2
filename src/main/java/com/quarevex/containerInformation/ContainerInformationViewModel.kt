/*
 * Turns a network ResultItem into screen state, exposed as a read-only StateFlow. Callers set the
 * orderId, pass each response to handleContainerInformationResponse, and may call clearUiState to
 * drop the result. The orderId survives all three paths. A JSON error field, a null body or any
 * thrown exception marks the state as an error, while a successful parse replaces the whole state.
 */
package com.quarevex.containerInformation

import androidx.lifecycle.ViewModel
import com.quarevex.containerInformation.model.ContainerResponse
import com.quarevex.containerInformation.model.toContainerInformationModel
import com.google.gson.Gson
import com.belvotia.ResultItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ContainerInformationViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(ContainerInformationUiState())
    val uiState = _uiState.asStateFlow()

            fun setOrderId(orderId: Int) {
                _uiState.update { it.copy(orderId = orderId) }
            }

    /**
     * Error paths copy the previous state, so an earlier model stays set. A null result or body
     * sets only isError and leaves any older message and code in place.
     */
    fun handleContainerInformationResponse(result: ResultItem?) {
        try {
            // Check if jsonObject is null
            if (result?.jsonObject != null) {
                // Check if there's an error field in jsonObject
                if (result.jsonObject.has(ERROR)) {
                    val errorValue = result.jsonObject.getString(ERROR)
                    // For example, error "NOT_FOUND" with message "Order missing" becomes
                    // "NOT_FOUND: Order missing"; without a message field it is just "NOT_FOUND".
                    val errorMessage = buildString {
                        append(errorValue)
                        if (result.jsonObject.has(MESSAGE)) {
                            append(": ")
                            append(result.jsonObject.getString(MESSAGE))
                        }
                    }
                    _uiState.update { it.copy(isError = true, message = errorMessage, errorCode = result.responseCode) }
                } else {
                    // Parse the response
                    val response = Gson().fromJson(
                        result.jsonObject.toString(),
                        ContainerResponse::class.java
                    )
                    val model = response.toContainerInformationModel()
                    // Building a fresh state instead of copying clears any earlier error flag,
                    // message and code.
                    _uiState.update { ContainerInformationUiState(model = model, orderId = it.orderId) }
                }
            } else {
                // jsonObject is null
                _uiState.update { it.copy(isError = true) }
            }
        } catch (e: Exception) {
            // Handle parsing error
            _uiState.update { it.copy(isError = true, message = e.message) }
        }
    }

                fun clearUiState() {
                    _uiState.update { it.copy(model = null, isError = false, message = null, errorCode = null) }
                }

    private companion object {
        const val ERROR = "error"
        const val MESSAGE = "message"
    }
}
