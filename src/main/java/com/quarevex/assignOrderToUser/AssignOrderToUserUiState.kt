/*
 * Immutable state of the assign-order-to-user screen. Its defaults describe an empty screen: no
 * model, empty container text, barcode container type, barcode verification free, no error and no
 * parked orders.
 */
package com.quarevex.assignOrderToUser

import com.quarevex.assignOrderToUser.model.AssignOrderModel
import com.quarevex.parkedOrders.model.ParkedOrderModel

data class AssignOrderToUserUiState(
    val assignModel: AssignOrderModel? = null,
    val containerId: String = "",
    val containerInfo: String = "",
    val sessionId: Int = 0,
    val containerType: ContainerType = ContainerType.BARCODE,
    val isManuelContainer: Boolean = false,
    val isBarcodeVerifyFree: Boolean = true,
    val isError: Boolean = false,
    val errorMessage: String? = null,
    val errorCode: Int? = null,
    val parkedOrders: List<ParkedOrderModel> = emptyList(),
    val isSuccessWithNoOrder: Boolean = false
)
