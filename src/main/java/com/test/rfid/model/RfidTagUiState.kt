/*
 * Snapshot of tags keyed by EPC, plus the same tags as a list.
 */
package com.test.rfid.model

data class RfidTagUiState(
    val rfidTagMap: Map<String, RfidTagModel> = emptyMap(),
    val sortedList: List<RfidTagModel> = emptyList()
)
