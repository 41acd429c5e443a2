/*
 * Turns backend ResultItem responses about parked orders into UI state or callbacks.
 * handleParkedOrders parses the JSON with Gson, maps it to domain orders and groups them into
 * header and order rows, or records an error instead. handleEnableOrderResponse leaves state alone
 * and reports only through its callbacks. Grouping reads the user id from state, so
 * setCurrentUserId must run before handleParkedOrders. Both resetUiState and a successful load
 * keep that id and clear everything else.
 */
package com.quarevex.parkedOrders

import androidx.lifecycle.ViewModel
import com.quarevex.parkedOrders.model.HeaderType
import com.quarevex.parkedOrders.model.ParkedOrderItem
import com.quarevex.parkedOrders.model.ParkedOrderModel
import com.quarevex.parkedOrders.model.ParkedOrdersResponse
import com.quarevex.parkedOrders.model.toParkedOrdersModel
import com.google.gson.Gson
import com.belvotia.ResultItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ParkedOrdersViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(ParkedOrdersUiState())
    val uiState: StateFlow<ParkedOrdersUiState> = _uiState

    private companion object {
        const val ERROR = "error"
        const val MESSAGE = "message"
    }

    fun setCurrentUserId(userId: Int) {
        _uiState.update { it.copy(currentUserId = userId) }
    }

    /**
     * An "error" key takes priority over any payload. Its text gets the "message" value appended
     * after a colon, so error "Denied" with message "No access" gives "Denied: No access".
     */
    fun handleParkedOrders(response: ResultItem?) {
        try {
            if (response != null && response.jsonObject != null) {
                if (response.jsonObject.has("error")) {
                    val message = response.jsonObject.getString("error")
                    _uiState.update { it.copy(
                        isError = true,
                        message = if (response.jsonObject.has("message"))
                            "$message: ${response.jsonObject.getString("message")}"
                        else message,
                        errorCode = response.responseCode
                    ) }
                } else {
                    // If Gson returns null, the !! throws, and that failure, like any other parse
                    // failure, ends in the catch below as an error state.
                    val model = Gson().fromJson(
                        response.jsonObject.toString(), ParkedOrdersResponse::class.java
                    )!!
                    val domainModel = model.toParkedOrdersModel()
                    // An empty list counts as an error, shown with the server's "message" if there
                    // is one. copy keeps the previous model list in state.
                    if (domainModel.orders.isEmpty()) {
                        _uiState.update { it.copy(
                            isError = true,
                            message = if (response.jsonObject.has("message"))
                                response.jsonObject.getString("message")
                            else null,
                            errorCode = response.responseCode
                        ) }
                    } else {
                        val groupedItems = groupOrders(domainModel.orders)
                        // A fresh state clears earlier error fields; currentUserId is kept.
                        _uiState.update {
                            ParkedOrdersUiState(model = groupedItems, currentUserId = it.currentUserId)
                        }
                    }
                }
            } else {
                // A missing response or missing JSON only sets isError; the message, errorCode and
                // model keep their earlier values.
                _uiState.update { it.copy(isError = true) }
            }
        } catch (e: Exception) {
            // Exceptions from getString, Gson or the mapping land here. errorCode is cleared, and
            // the earlier model list stays.
            _uiState.update { it.copy(
                isError = true,
                message = e.message,
                errorCode = null
            ) }
        }
    }

    /**
     * Parses errors and messages the same way as handleParkedOrders but reports only through the
     * callbacks. onError receives null when there is no response or JSON, and the exception's
     * message when parsing throws.
     */
    fun handleEnableOrderResponse(
        response: ResultItem?,
        onError: (String?) -> Unit,
        onEnableOrderSuccess: (String?) -> Unit
    ) {
        try {
            if (response != null && response.jsonObject != null) {
                if (response.jsonObject.has("error")) {
                    val message = response.jsonObject.getString("error")
                    onError(
                        if (response.jsonObject.has("message"))
                            "$message: ${response.jsonObject.getString("message")}"
                        else message
                    )
                } else {
                    onEnableOrderSuccess(
                        if (response.jsonObject.has("message"))
                            response.jsonObject.getString("message")
                        else null
                    )
                }
            } else {
                onError(null)
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    /**
     * Restores every field to its default except currentUserId.
     */
    fun resetUiState() {
        _uiState.update { ParkedOrdersUiState(currentUserId = it.currentUserId) }
    }

    /**
     * Splits orders into the current user's and everyone else's, keeping input order within each
     * part. A header goes in only before a non-empty part. For example, orders parked by users 5,
     * 7, 5 with user 5 give MY header, order, order, OTHERS header, order.
     */
    private fun groupOrders(orders: List<ParkedOrderModel>): List<ParkedOrderItem> {
        val groupedItems = mutableListOf<ParkedOrderItem>()
        // Until setCurrentUserId runs the id is 0, so only orders with parkedBy 0 count as the
        // user's own.
        val (ownOrders, otherOrders) = orders.partition {
            it.parkedBy == _uiState.value.currentUserId
        }
        if (ownOrders.isNotEmpty()) {
            groupedItems.add(
                ParkedOrderItem.Header(HeaderType.MY_PARKED_ORDERS)
            )
            groupedItems.addAll(
                ownOrders.map { ParkedOrderItem.Order(it) }
            )
        }
        if (otherOrders.isNotEmpty()) {
            groupedItems.add(
                ParkedOrderItem.Header(HeaderType.OTHERS_PARKED_ORDERS)
            )
            groupedItems.addAll(
                otherOrders.map { ParkedOrderItem.Order(it) }
            )
        }
        return groupedItems
    }
}
