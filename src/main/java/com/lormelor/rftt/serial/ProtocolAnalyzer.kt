/*
 * Turns a raw reader frame into a one-line readable summary for logging. describePacket checks the
 * header and minimum length, then looks up the command byte at index 3 in commandMap. For a few
 * command kinds it appends fields read at fixed offsets; other commands get only their name.
 * Exceptions thrown while decoding are caught and added to the text instead of propagating.
 */
package com.lormelor.rftt.serial

/**
 * Helper class to analyze RFID protocol packets
 */
object ProtocolAnalyzer {

    /**
     * Keys are Byte values, so a lookup with data[3] only matches Byte keys. A command missing
     * from this map, such as CMD_STOP_INVENTORY (0x28), prints as UNKNOWN_CMD(28).
     */
    private val commandMap = mapOf(
        RFIDMessage.CMD_INVENTORY to "INVENTORY",
        RFIDMessage.CMD_CUSTOMIZED_SESSION_TARGET_INVENTORY to "CUSTOMIZED_SESSION_TARGET_INVENTORY",
        RFIDMessage.CMD_REAL_TIME_INVENTORY to "REAL_TIME_INVENTORY",
        RFIDMessage.CMD_RESET to "RESET",
        RFIDMessage.CMD_GET_FIRMWARE_VERSION to "GET_FIRMWARE_VERSION",
        RFIDMessage.CMD_GET_READER_IDENTIFIER to "GET_READER_IDENTIFIER",
        RFIDMessage.CMD_INIT_A1 to "INIT_A1",
        RFIDMessage.CMD_GET_OUTPUT_POWER to "GET_OUTPUT_POWER",
        RFIDMessage.CMD_SET_OUTPUT_POWER to "SET_OUTPUT_POWER",
        RFIDMessage.CMD_GET_TEMPERATURE to "GET_TEMPERATURE",
        RFIDMessage.CMD_GET_FREQUENCY_REGION to "GET_FREQUENCY_REGION",
        RFIDMessage.CMD_SET_FREQUENCY_REGION to "SET_FREQUENCY_REGION",
        RFIDMessage.CMD_SET_WORK_ANTENNA to "SET_WORK_ANTENNA",
        RFIDMessage.CMD_GET_WORK_ANTENNA to "GET_WORK_ANTENNA"
    )

    fun describePacket(data: ByteArray): String {
        if (data.isEmpty()) return "Empty Data"
        // The header check runs before the length check, so a short frame with a wrong first byte
        // reports Unknown Data rather than Incomplete Packet.
        if (data[0] != RFIDMessage.HEAD) return "Unknown Data (No Header 0xA0): ${data.toHexString()}"
        if (data.size < 5) return "Incomplete Packet: ${data.toHexString()}"

        // Header(1) Len(1) Reader(1) CMD(1) ... Checksum(1)
        val cmd = data[3]
        // Formatting a Byte with %02X yields two digits even for negative bytes, so 0x8B prints as
        // 8B.
        val cmdName = commandMap[cmd] ?: "UNKNOWN_CMD(${String.format("%02X", cmd)})"
        val builder = StringBuilder("Packet: $cmdName")

        try {
            // Basic parsing for known commands
             if (cmd == RFIDMessage.CMD_INVENTORY || cmd == RFIDMessage.CMD_CUSTOMIZED_SESSION_TARGET_INVENTORY || cmd == RFIDMessage.CMD_REAL_TIME_INVENTORY) {
                 if (data.size >= 8) {
                     // RSSI is taken from the byte before the checksum, the antenna from index 4
                     val rssi = data[data.size - 2].toInt() and 0xFF
                     val ant = data[4].toInt() and 0xFF
                     
                     // Frames of 8 or 9 bytes report RSSI and antenna but no tag.
                     if (data.size > 9) {
                         // Tag data runs from index 7 up to the RSSI byte
                         val epcStart = 7 
                         val epcEnd = data.size - 2
                         if (epcEnd > epcStart) {
                              // The end index is exclusive, so the RSSI byte is left out. A
                              // 12-byte frame yields tag bytes at indices 7, 8 and 9.
                              val epc = data.copyOfRange(epcStart, epcEnd)
                              builder.append(" | Tag: ${epc.toHexString()}")
                         }
                     }
                     builder.append(" | RSSI: $rssi | Ant: $ant")
                 }
            } else if (cmd == RFIDMessage.CMD_GET_FIRMWARE_VERSION) {
                // [HEAD] [LEN] [ANT] [CMD] [H] [L] [Check]
                if (data.size >= 7) {
                    val h = data[4].toInt() and 0xFF
                    val l = data[5].toInt() and 0xFF
                    // Bytes 01 and 02 print as Version: 1.2.
                    builder.append(" | Version: $h.$l")
                }
            } else if (cmd == RFIDMessage.CMD_GET_TEMPERATURE) {
                if (data.size >= 6) {
                    // The temperature is read from index 5, not 4, and as an unsigned value, so it
                    // never shows below zero.
                    val temp = data[5].toInt() and 0xFF
                    builder.append(" | Temp: $temp\u00B0C")
                }
            } else if (cmd == RFIDMessage.CMD_GET_OUTPUT_POWER) {
                 // [HEAD] [LEN] [ANT] [CMD] [Power] [Check]
                if (data.size >= 6) {
                    val power = data[4].toInt() and 0xFF
                    builder.append(" | Power: $power dBm")
                }
            } else if (cmd == RFIDMessage.CMD_GET_FREQUENCY_REGION) {
                // [HEAD] [LEN] [ANT] [CMD] [Region] [Check]
                if (data.size >= 6) {
                    val region = data[4].toInt() and 0xFF
                    // Region 4, the user-defined region that RFIDMessage can send, falls through
                    // to UNKNOWN(4).
                    val regionName = when(region) {
                        1 -> "FCC"
                        2 -> "ETSI"
                        3 -> "CHN"
                        else -> "UNKNOWN($region)"
                    }
                    builder.append(" | Region: $regionName")
                }
            } else if (cmd == RFIDMessage.CMD_GET_READER_IDENTIFIER) {
                // [HEAD] [LEN] [ANT] [CMD] [ID...] [Check]
                if (data.size > 4) {
                     // This takes everything between the command byte and the checksum. A 5-byte
                     // frame gives an empty range and prints nothing after ID:.
                     val id = data.copyOfRange(4, data.size - 1)
                     builder.append(" | ID: ${id.toHexString()}")
                }
            }

        } catch (e: Exception) {
            // If the exception has no message, this prints Parse Error: null.
            builder.append(" | [Parse Error: ${e.message}]")
        }

        return builder.toString()
    }

    private fun ByteArray.toHexString(): String {
        return this.joinToString(" ") { "%02X".format(it) }
    }
}
