/*
 * Holds the state of an order-assignment screen in one StateFlow and turns server ResultItem
 * responses into state changes or callbacks. A response whose JSON has an "error" key becomes
 * either error state or an onError call, with the text "error: message". A loaded order's detail
 * rows are edited locally: prepared counts are raised or lowered, reset to originalPrepared, or
 * merged with a database snapshot. createOrderPayload then sends only the per-row differences,
 * together with the container type and session chosen through setContainerIdAndSessionId or
 * container verification. Every change goes through MutableStateFlow.update, so each one builds a
 * new immutable state from the latest value.
 */
package com.quarevex.assignOrderToUser

import androidx.lifecycle.ViewModel
import com.quarevex.assignOrderToUser.model.AssignOrderResponse
import com.quarevex.assignOrderToUser.model.OrderDetailModel
import com.quarevex.assignOrderToUser.model.toAssignOrderModel
import com.quarevex.parkedOrders.model.ParkedOrdersResponse
import com.quarevex.parkedOrders.model.toParkedOrdersModel
import com.google.gson.Gson
import com.belvotia.ResultItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AssignOrderToUserViewModel : ViewModel() {
    /**
     * This is the only mutable state. update applies its lambda by compare-and-set and may run it
     * more than once, so the lambdas below only compute a new state and call nothing outside.
     */
    private val _uiState = MutableStateFlow(AssignOrderToUserUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * ERROR and MESSAGE are read from server responses, while ORDER_ID, CONTAINER_TYPE,
     * CONTAINER_ID, ITEMS, PRODUCT_TYPE_ID, AMOUNT and OFFICE_ID name the fields of the payload
     * built in createOrderPayload.
     */
    companion object {
        const val ORDER_ID = "orderid"
        const val AMOUNT = "amount"
        const val CONTAINER_TYPE = "containertype"
        const val CONTAINER_ID = "containerid"
        const val ITEMS = "items"
        const val PRODUCT_TYPE_ID = "producttypeid"
        const val SESSION_ID = "sessionid"
        const val OFFICE_ID = "officeid"
        const val MESSAGE = "message"
        const val BARCODE = "barcode"
        const val ERROR = "error"
    }

    // Gelen iş yükünü başlat (OngoingWork)
    fun handleOngoingAssignOrderResponse(response: ResultItem?) {
        try {
            // A missing response or JSON body sets isError with no message and no errorCode; only
            // the error-key branch records responseCode.
            if (response?.jsonObject != null) {
                if (response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    // For example, {"error":"E1","message":"not found"} gives "E1: not found", and
                    // {"error":"E1"} gives just "E1".
                    val errorMessage = if (response.jsonObject.has(MESSAGE)) "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    _uiState.update { it.copy(isError = true, errorMessage = errorMessage, errorCode = response.responseCode) }
                } else {
                    // The JSON object is turned back into text and parsed by Gson; any parse or
                    // mapping exception lands in the catch below as isError with the exception's
                    // message.
                    val assignOrderResponse = Gson().fromJson(response.jsonObject.toString(), AssignOrderResponse::class.java)
                    val assignOrderModel = assignOrderResponse.toAssignOrderModel()

                    // A missing order and an order with no detail rows are treated alike: only
                    // isSuccessWithNoOrder is set and all other state is kept.
                    if (assignOrderModel.order == null) {
                        _uiState.update {
                            it.copy(isSuccessWithNoOrder = true)
                        }
                    } else if (assignOrderModel.order.details.isEmpty()) {
                        _uiState.update {
                            it.copy(isSuccessWithNoOrder = true)
                        }
                    } else {
                        _uiState.update {
                            // With an order already loaded, only assignModel is replaced, so the
                            // container, session and flag fields survive. Without one, a fresh
                            // state is built, which also clears earlier error flags and container
                            // fields.
                            if (it.assignModel != null) {
                                it.copy(
                                    assignModel = assignOrderModel
                                )
                            } else {
                                AssignOrderToUserUiState(
                                    assignModel = assignOrderModel
                                )
                            }
                        }
                    }
                }
            } else {
                _uiState.update { it.copy(isError = true) }
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(isError = true, errorMessage = e.message) }
        }
    }

    // Yeni siparis acma
    fun handleStartNewOrderResponse(response: ResultItem?, onError: (String?) -> Unit, isSuccessStartingOrder: () -> Unit) {
        // Touches no state; the outcome is reported only through the two callbacks, with
        // onError(null) for a missing body.
        try {
            if(response == null || response.jsonObject == null) {
                onError(null)
            } else {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    onError(errorMessage)
                } else {
                    isSuccessStartingOrder()
                }
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    // Siparis birakma
    fun handleParkedOrderResponse(response: ResultItem?, onError: (String?) -> Unit, onParkedOrderSuccess: (String?) -> Unit) {
        try {
            if(response == null || response.jsonObject == null) {
                onError(null)
            } else {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    onError(errorMessage)
                } else {
                    val message = if(response.jsonObject.has(MESSAGE)) response.jsonObject.getString(
                        MESSAGE) else null
                    // On success the whole state is replaced by a fresh one flagged
                    // isSuccessWithNoOrder, which drops the order and all container and session
                    // data before the callback runs. An exception thrown by the callback is passed
                    // to onError.
                    try {
                        _uiState.update {
                            AssignOrderToUserUiState(isSuccessWithNoOrder = true)
                        }
                        onParkedOrderSuccess(message)
                    } catch (ex: Exception) {
                        onError(ex.message)
                    }
                }
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    // Siparis tamamlama
    fun handleSaveOrderResponse(response: ResultItem?, onError: (String?) -> Unit, onFinishOrderSuccess: (String?) -> Unit) {
        // Unlike parking, a saved order leaves the state untouched; the caller gets the optional
        // server message and decides what to clear.
        try {
            if(response == null || response.jsonObject == null) {
                onError(null)
            } else {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    onError(errorMessage)
                } else {
                    val message = if(response.jsonObject.has(MESSAGE)) response.jsonObject.getString(
                        MESSAGE) else null
                    onFinishOrderSuccess(message)
                }
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    // Paylaşımlı Fonksiyonlar
    private fun setContainerInfoAndType(info: String, containerType: ContainerType) {
        // The verified value is stored as containerId; containerInfo and sessionId are left as
        // they are.
        _uiState.update {
            it.copy(
                containerId = info,
                containerType = containerType
            )
        }
    }

    /**
     * Always marks the type as SESSION_ID, whatever container was chosen, and keeps the order data
     * unchanged.
     */
    fun setContainerIdAndSessionId(containerId: String, containerInfo: String, sessionId: Int, isManuelContainer: Boolean) {
        _uiState.update {
            it.copy(
                containerId = containerId,
                containerInfo = containerInfo,
                sessionId = sessionId,
                containerType = ContainerType.SESSION_ID,
                isManuelContainer = isManuelContainer
            )
        }
    }

    /**
     * count is added to the current prepared value of the row with the same id, so a negative
     * count lowers it: prepared 3 with count 2 gives 5, and with count -1 gives 2. With no
     * assignModel the result stays null.
     */
    fun updateOrderAmountCount(item: OrderDetailModel, count: Int) {
        _uiState.update { currentState ->
            val newDetails = currentState.assignModel?.order?.details?.map { orderDetailModel ->
                if (orderDetailModel.id == item.id) {
                    orderDetailModel.copy(prepared = orderDetailModel.prepared + count)
                } else {
                    orderDetailModel
                }
            } ?: emptyList()
            val updatedAssignModel = currentState.assignModel?.copy(order = currentState.assignModel.order?.copy(details = newDetails))
            currentState.copy(assignModel = updatedAssignModel)
        }
    }

    /**
     * Only the matching row goes back to originalPrepared, which undoes all its local changes; the
     * other rows and the container fields are kept.
     */
    fun resetSingleItem(item: OrderDetailModel) {
        _uiState.update { currentState ->
            val newDetails = currentState.assignModel?.order?.details?.map { orderDetailModel ->
                if (orderDetailModel.id == item.id) {
                    orderDetailModel.copy(prepared = orderDetailModel.originalPrepared)
                } else {
                    orderDetailModel
                }
            } ?: emptyList()
            val updatedAssignModel = currentState.assignModel?.copy(order = currentState.assignModel.order?.copy(details = newDetails))
            currentState.copy(assignModel = updatedAssignModel)
        }
    }

    /**
     * Every row returns to originalPrepared, so hasUnsavedChanges becomes false and
     * createOrderPayload would send an empty items array.
     */
    fun resetAllItems() {
        _uiState.update { currentState ->
            val newDetails = currentState.assignModel?.order?.details?.map { orderDetailModel ->
                orderDetailModel.copy(prepared = orderDetailModel.originalPrepared)
            } ?: emptyList()
            val updatedAssignModel = currentState.assignModel?.copy(order = currentState.assignModel.order?.copy(details = newDetails))
            // Resetting clears the verified barcode. sessionId and containerInfo are left as they
            // are, so the type goes back to SESSION_ID while a session is chosen.
            currentState.copy(assignModel = updatedAssignModel, containerId = "", containerType = if (currentState.sessionId != 0) ContainerType.SESSION_ID else ContainerType.BARCODE)
        }
    }

    /**
     * The container is stored only on success and before onSuccess runs, so the callback already
     * sees the new containerId and containerType.
     */
    fun handleVerifyContainerInfoResponse(response: ResultItem?, containerInfo: String, containerType: ContainerType, onError: (String?) -> Unit, onSuccess: (String?) -> Unit) {
        try {
            if(response == null || response.jsonObject == null) {
                onError(null)
            } else {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    onError(errorMessage)
                } else {
                    setContainerInfoAndType(containerInfo, containerType)
                    val message = if(response.jsonObject.has(MESSAGE)) response.jsonObject.getString(
                        MESSAGE) else null
                    onSuccess(message)
                }
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    /**
     * Merges a stored snapshot into the live state. With no live order, the snapshot is taken
     * whole; with no order in the snapshot, the live state is kept, container fields included.
     */
    fun updateUiStateWithDatabaseState(databaseState: AssignOrderToUserUiState) {
        _uiState.update { currentState ->
            val currentOrder = currentState.assignModel?.order ?: return@update databaseState
            val dbOrder = databaseState.assignModel?.order ?: return@update currentState
            // Rows follow the live order's list. Each one takes the larger prepared value of the
            // two, so the live 2 and the stored 5 give 5. Rows found only in the snapshot are
            // dropped.
            val newDetails = currentOrder.details.map { currentDetail ->
                val dbDetail = dbOrder.details.find { it.id == currentDetail.id}
                if (dbDetail != null) {
                    currentDetail.copy(prepared = maxOf(dbDetail.prepared, currentDetail.prepared))
                } else {
                    currentDetail
                }
            }

            val newAssignModel = currentState.assignModel.copy(order = currentOrder.copy(details = newDetails))

            // Container and session fields always come from the snapshot, replacing any chosen
            // since it was saved.
            currentState.copy(
                assignModel = newAssignModel,
                containerId = databaseState.containerId,
                containerInfo = databaseState.containerInfo,
                sessionId = databaseState.sessionId,
                containerType = databaseState.containerType,
                isManuelContainer = databaseState.isManuelContainer
            )
        }
    }

    /**
     * Returns to the default state, dropping the order, the parked list, the container data and
     * the error flags.
     */
    fun clearUiState() {
        _uiState.update {
            AssignOrderToUserUiState()
        }
    }

    @Throws(JSONException::class)
    fun createOrderPayload(): String? {
        val currentState = _uiState.value
        val order = currentState.assignModel?.order
        order?.let {
            val itemsJsonArray = JSONArray()
            for (detail in it.details) {
                if (detail.originalPrepared != detail.prepared) {
                    val diffAmount = detail.prepared - detail.originalPrepared
                    val itemJsonObject = JSONObject().apply {
                        put(PRODUCT_TYPE_ID, detail.productTypeId)
                        put(AMOUNT, diffAmount)
                        put(OFFICE_ID, detail.officeId)
                    }
                    itemsJsonArray.put(itemJsonObject)
                }
            }

            // Only a non-zero sessionId fills the container fields, pairing containerType.code
            // with the session number; otherwise both are sent as JSON null. The barcode held in
            // containerId is not part of the payload.
            val (ctypeVal, cidVal) = if (currentState.sessionId != 0) {
                currentState.containerType.code to currentState.sessionId
            } else {
                JSONObject.NULL to JSONObject.NULL
            }

            val finalJson = JSONObject().apply {
                put(ORDER_ID, it.id)
                put(CONTAINER_TYPE, ctypeVal)
                put(CONTAINER_ID, cidVal)
                put(ITEMS, itemsJsonArray)
            }

            return finalJson.toString()
        }

        return null
    }

    /**
     * Only toggles the flag; no other field depends on it here.
     */
    fun changeBarcodeVerifyFree(isFree: Boolean) {
        _uiState.update {
            it.copy(isBarcodeVerifyFree = isFree)
        }
    }

    /**
     * Uses the same test that createOrderPayload uses to pick its items; false when no order or no
     * rows are loaded.
     */
    fun hasUnsavedChanges(): Boolean {
        return _uiState.value.assignModel?.order?.details?.any { it.prepared != it.originalPrepared } ?: false
    }

    // Bekletilecek Siparisler
    fun handleParkedOrdersResponse(response: ResultItem?) {
        try {
            // Same error handling as handleOngoingAssignOrderResponse. On success the parked list
            // is stored and isSuccessWithNoOrder is set, while assignModel is left in place.
            if(response?.jsonObject != null) {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    _uiState.update {
                        it.copy(isError = true, errorMessage = errorMessage, errorCode = response.responseCode)
                    }
                } else {
                    val assignOrderResponse = Gson().fromJson(response.jsonObject.toString(), ParkedOrdersResponse::class.java)
                    val parkedOrderModel = assignOrderResponse.toParkedOrdersModel()
                    _uiState.update {
                        it.copy(
                            parkedOrders = parkedOrderModel.orders,
                            isSuccessWithNoOrder = true
                        )
                    }
                }
            } else {
                _uiState.update { it.copy(isError = true) }
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(isError = true, errorMessage = e.message) }
        }
    }

    // Bekletilen Siparisi Acma
    fun handleEnableOrderResponse(response: ResultItem?, onError: (String?) -> Unit, onEnableOrderSuccess: (String?) -> Unit) {
        // Changes no state; reopening a parked order is reported only through the callbacks, with
        // the server's optional message passed to onEnableOrderSuccess.
        try {
            if(response == null || response.jsonObject == null) {
                onError(null)
            } else {
                if(response.jsonObject.has(ERROR)) {
                    val error = response.jsonObject.getString(ERROR)
                    val errorMessage = if (response.jsonObject.has(MESSAGE))
                        "$error: ${response.jsonObject.getString(MESSAGE)}" else error
                    onError(errorMessage)
                } else {
                    val message = if(response.jsonObject.has(MESSAGE)) response.jsonObject.getString(
                        MESSAGE) else null
                    onEnableOrderSuccess(message)
                }
            }
        } catch (e: Exception) {
            onError(e.message)
        }
    }
}
