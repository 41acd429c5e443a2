package com.quarevex.assignOrderToUser

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.database.DatabaseHelper
import com.database.RFTTContract
import com.helper.LogHelper
import com.quarevex.assignOrderToUser.model.AssignOrderModel
import com.quarevex.assignOrderToUser.model.OrderDetailModel
import com.quarevex.assignOrderToUser.model.OrderInfoModel

/*
 * assign_order_info and assign_order_detail (Version0022) hold one stored copy of the order being
 * prepared. The fragment calls these on Dispatchers.IO: it saves the copy on pause, reconciles it
 * with each backend response and deletes it once the order is saved, parked or reset. Foreign keys
 * are off on the connection, so detail rows are deleted by hand.
 */

/**
 * Replaces the stored copy with the current order and container state. A state without an order
 * leaves the stored copy as it is.
 */
internal fun saveStateToDatabaseInBackground(fragment: AssignOrderToUserFragment) {
    try {
        val context = fragment.context ?: return
        val state = fragment.viewModel.uiState.value
        val order = state.assignModel?.order ?: return
        val db = DatabaseHelper.getInstance(context).writableDatabase
        db.beginTransaction()
        try {
            deleteAssignOrder(db)
            val info = ContentValues().apply {
                put(RFTTContract.COL_ASSIGN_ORDER_ID, order.id)
                put(RFTTContract.COL_ASSIGN_ORDER_OFFICE_ID, order.officeId)
                put(RFTTContract.COL_ASSIGN_ORDER_SHIP_DATE, order.shipDate)
                put(RFTTContract.COL_ASSIGN_ORDER_DATE, order.date)
                put(RFTTContract.COL_ASSIGN_ORDER_STATUS, order.status)
                put(RFTTContract.COL_ASSIGN_ORDER_USER_ID, order.userId)
                put(RFTTContract.COL_ASSIGN_ORDER_PARK, if (order.park) 1 else 0)
                put(RFTTContract.COL_ASSIGN_ORDER_PARKED_BY, order.parkedBy)
                put(RFTTContract.COL_ASSIGN_ORDER_PARKED, order.parked)
                put(RFTTContract.COL_ASSIGN_ORDER_CUSTOMER_ID, order.customerId)
                put(RFTTContract.COL_ASSIGN_ORDER_OFFICE_NAME, order.officeName)
                put(RFTTContract.COL_ASSIGN_ORDER_TOTAL_AMOUNT, order.totalAmount)
                put(RFTTContract.COL_ASSIGN_ORDER_TOTAL_PREPARED, order.totalPrepared)
                put(RFTTContract.COL_ASSIGN_ORDER_PROGRESS, order.progress)
                put(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_COUNT, order.containerCount)
                put(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_ID, state.containerId)
                put(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_INFO, state.containerInfo)
                put(RFTTContract.COL_ASSIGN_ORDER_SESSION_ID, state.sessionId)
                put(RFTTContract.COL_ASSIGN_ORDER_IS_MANUEL_CONTAINER, if (state.isManuelContainer) 1 else 0)
                put(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_TYPE, state.containerType.code)
                put(RFTTContract.COL_ASSIGN_ORDER_IS_BARCODE_VERIFY_FREE, if (state.isBarcodeVerifyFree) 1 else 0)
            }
            db.insertOrThrow(RFTTContract.TABLE_ASSIGN_ORDER_INFO, null, info)
            for (detail in order.details) {
                val values = ContentValues().apply {
                    put(RFTTContract.COL_ASSIGN_DETAIL_ID, detail.id)
                    // The row belongs to the stored order, which the lookup below goes by.
                    put(RFTTContract.COL_ASSIGN_DETAIL_ORDER_ID, order.id)
                    put(RFTTContract.COL_ASSIGN_DETAIL_PRODUCT_TYPE_ID, detail.productTypeId)
                    put(RFTTContract.COL_ASSIGN_DETAIL_CODE, detail.code)
                    put(RFTTContract.COL_ASSIGN_DETAIL_OFFICE_ID, detail.officeId)
                    put(RFTTContract.COL_ASSIGN_DETAIL_AMOUNT, detail.amount)
                    put(RFTTContract.COL_ASSIGN_DETAIL_PRODUCT_TYPE_NAME, detail.productTypeName)
                    put(RFTTContract.COL_ASSIGN_DETAIL_PREPARED, detail.prepared)
                    put(RFTTContract.COL_ASSIGN_DETAIL_ORIGINAL_PREPARED, detail.originalPrepared)
                    put(RFTTContract.COL_ASSIGN_DETAIL_CONTAINER, detail.container)
                }
                db.insertOrThrow(RFTTContract.TABLE_ASSIGN_ORDER_DETAIL, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    } catch (ex: Exception) {
        LogHelper.writeLogData(ex)
    }
}

/**
 * Merges the stored copy into the view model's state when both hold the same order
 * (compareOrdersAreEqual). Otherwise the state is left as the backend gave it. A container the
 * state already holds is newer than the copy, which was stored when the screen was left: the
 * container screen's choice reaches the state before this runs, and must not be undone.
 */
internal fun handleBackendResponseInBackground(fragment: AssignOrderToUserFragment) {
    try {
        val context = fragment.context ?: return
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val databaseState = readAssignOrderState(db) ?: return
        val state = fragment.viewModel.uiState.value
        if (fragment.compareOrdersAreEqual(databaseState, state)) {
            val hasContainer = state.isManuelContainer || state.sessionId != 0 || state.containerId.isNotEmpty()
            fragment.viewModel.updateUiStateWithDatabaseState(
                if (!hasContainer) databaseState else databaseState.copy(
                    containerId = state.containerId,
                    containerInfo = state.containerInfo,
                    sessionId = state.sessionId,
                    containerType = state.containerType,
                    isManuelContainer = state.isManuelContainer
                )
            )
        }
    } catch (ex: Exception) {
        LogHelper.writeLogData(ex)
    }
}

/**
 * Deletes the stored copy. The order id is not needed: after a park the state is already cleared,
 * and the tables never hold more than one order.
 */
internal fun deleteAssignOrderInBackground(fragment: AssignOrderToUserFragment) {
    try {
        val context = fragment.context ?: return
        val db = DatabaseHelper.getInstance(context).writableDatabase
        db.beginTransaction()
        try {
            deleteAssignOrder(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    } catch (ex: Exception) {
        LogHelper.writeLogData(ex)
    }
}

private fun deleteAssignOrder(db: SQLiteDatabase) {
    db.delete(RFTTContract.TABLE_ASSIGN_ORDER_DETAIL, null, null)
    db.delete(RFTTContract.TABLE_ASSIGN_ORDER_INFO, null, null)
}

/**
 * Null when nothing is stored. Columns left NULL read as 0 or "".
 */
private fun readAssignOrderState(db: SQLiteDatabase): AssignOrderToUserUiState? {
    db.query(RFTTContract.TABLE_ASSIGN_ORDER_INFO, null, null, null, null, null, null, "1").use { c ->
        if (!c.moveToFirst()) return null
        val orderId = c.int(RFTTContract.COL_ASSIGN_ORDER_ID)
        val details = mutableListOf<OrderDetailModel>()
        db.query(
            RFTTContract.TABLE_ASSIGN_ORDER_DETAIL, null,
            RFTTContract.COL_ASSIGN_DETAIL_ORDER_ID + " = ?", arrayOf(orderId.toString()),
            null, null, null
        ).use { d ->
            while (d.moveToNext()) {
                details.add(
                    OrderDetailModel(
                        id = d.int(RFTTContract.COL_ASSIGN_DETAIL_ID),
                        orderId = d.int(RFTTContract.COL_ASSIGN_DETAIL_ORDER_ID),
                        productTypeId = d.int(RFTTContract.COL_ASSIGN_DETAIL_PRODUCT_TYPE_ID),
                        code = d.string(RFTTContract.COL_ASSIGN_DETAIL_CODE),
                        officeId = d.int(RFTTContract.COL_ASSIGN_DETAIL_OFFICE_ID),
                        amount = d.int(RFTTContract.COL_ASSIGN_DETAIL_AMOUNT),
                        productTypeName = d.string(RFTTContract.COL_ASSIGN_DETAIL_PRODUCT_TYPE_NAME),
                        prepared = d.int(RFTTContract.COL_ASSIGN_DETAIL_PREPARED),
                        originalPrepared = d.int(RFTTContract.COL_ASSIGN_DETAIL_ORIGINAL_PREPARED),
                        container = d.int(RFTTContract.COL_ASSIGN_DETAIL_CONTAINER)
                    )
                )
            }
        }
        val order = OrderInfoModel(
            id = orderId,
            officeId = c.int(RFTTContract.COL_ASSIGN_ORDER_OFFICE_ID),
            shipDate = c.string(RFTTContract.COL_ASSIGN_ORDER_SHIP_DATE),
            date = c.string(RFTTContract.COL_ASSIGN_ORDER_DATE),
            status = c.int(RFTTContract.COL_ASSIGN_ORDER_STATUS),
            userId = c.int(RFTTContract.COL_ASSIGN_ORDER_USER_ID),
            park = c.int(RFTTContract.COL_ASSIGN_ORDER_PARK) != 0,
            parkedBy = c.string(RFTTContract.COL_ASSIGN_ORDER_PARKED_BY),
            parked = c.string(RFTTContract.COL_ASSIGN_ORDER_PARKED),
            customerId = c.int(RFTTContract.COL_ASSIGN_ORDER_CUSTOMER_ID),
            officeName = c.string(RFTTContract.COL_ASSIGN_ORDER_OFFICE_NAME),
            details = details,
            totalAmount = c.int(RFTTContract.COL_ASSIGN_ORDER_TOTAL_AMOUNT),
            totalPrepared = c.int(RFTTContract.COL_ASSIGN_ORDER_TOTAL_PREPARED),
            progress = c.getDouble(c.getColumnIndexOrThrow(RFTTContract.COL_ASSIGN_ORDER_PROGRESS)),
            containerCount = c.int(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_COUNT)
        )
        val containerTypeCode = c.int(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_TYPE)
        return AssignOrderToUserUiState(
            assignModel = AssignOrderModel(ok = true, order = order),
            containerId = c.string(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_ID),
            containerInfo = c.string(RFTTContract.COL_ASSIGN_ORDER_CONTAINER_INFO),
            sessionId = c.int(RFTTContract.COL_ASSIGN_ORDER_SESSION_ID),
            containerType = ContainerType.entries.firstOrNull { it.code == containerTypeCode } ?: ContainerType.BARCODE,
            isManuelContainer = c.int(RFTTContract.COL_ASSIGN_ORDER_IS_MANUEL_CONTAINER) != 0,
            isBarcodeVerifyFree = c.int(RFTTContract.COL_ASSIGN_ORDER_IS_BARCODE_VERIFY_FREE) != 0
        )
    }
}

private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

private fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""
