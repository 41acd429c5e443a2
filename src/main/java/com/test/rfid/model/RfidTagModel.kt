/*
 * Holds one tag's EPC, its read count and its first-seen time.
 */
package com.test.rfid.model

data class RfidTagModel(
    val epc: String,
    var readCount: Int = 1,
    val addedTimestamp: Long
)
