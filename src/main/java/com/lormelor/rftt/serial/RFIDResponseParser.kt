/*
 * Reassembles a raw byte stream from an RFID reader into framed packets and turns each one into an
 * RFIDEvent. processData appends incoming bytes to a single 4096-byte buffer. It then repeatedly
 * aligns on the 0xA0 header, waits until the length byte says the whole frame has arrived, checks
 * the trailing checksum, hands the frame to parsePacket and shifts the consumed bytes out. Partial
 * frames stay in the buffer between calls, so one instance must be fed a single stream in arrival
 * order; reset drops whatever is pending.
 */
package com.lormelor.rftt.serial

class RFIDResponseParser {
    
    /**
     * Holds bytes received but not yet consumed; only the first bufferCount entries are valid, and
     * every complete frame is moved to index 0 before parsing.
     */
    private val buffer = ByteArray(BUFFER_SIZE)
    private var bufferCount = 0

    companion object {
        private const val HEAD_BYTE: Byte = 0xA0.toByte()
        private const val MIN_PACKET_LENGTH = 5
        private const val BUFFER_SIZE = 4096
    }

    /**
     * 處理新到達的資料 [data]
     */
    fun processData(data: ByteArray, length: Int): List<RFIDEvent> {
        // 1. Buffer Overflow Check
        if (bufferCount + length > BUFFER_SIZE) {
            // Every pending byte is dropped here, including any half-received frame, before the
            // new data is copied in.
            LogUtils.logError("RFID Parser Buffer Overflow! Resetting buffer.")
            bufferCount = 0
        }

        // 將新資料追加到緩衝區末端
        System.arraycopy(data, 0, buffer, bufferCount, length)
        bufferCount += length

        val events = mutableListOf<RFIDEvent>()

        // Leaves the loop once fewer than 5 bytes remain, or earlier when the frame at the front
        // is still incomplete.
        while (bufferCount >= MIN_PACKET_LENGTH) {
            // Find Header (0xA0)
            var headerIndex = -1
            for (i in 0 until bufferCount) {
                if (buffer[i] == HEAD_BYTE) {
                    headerIndex = i
                    break
                }
            }
            
            // Without a 0xA0 byte nothing in the buffer can start a frame, so the whole content is
            // discarded.
            if (headerIndex == -1) {
                // No header found in current buffer content
                bufferCount = 0
                break
            }

            // If header found not at 0, discard preceding garbage
            if (headerIndex > 0) {
                // Shifts the header to index 0, and the loop restarts so that the remaining byte
                // count is checked again.
                removeDataFromBuffer(headerIndex)
                continue
            }

            // Now buffer[0] is 0xA0
            if (bufferCount < 2) break // Wait for length byte

            // Masked to read as unsigned; it counts the bytes after itself, so 0x13 gives a
            // 21-byte frame of header, length and 19 more bytes.
            val packetLen = buffer[1].toInt() and 0xFF
            val totalPacketSize = packetLen + 2

            // 2. Check completeness
            if (bufferCount < totalPacketSize) {
                // The partial frame stays at the front of the buffer and is completed by a later
                // call.
                break
            }

            // 3. Validate Checksum (packet at index 0)
            if (!validateChecksum(buffer, 0, totalPacketSize)) {
                // A frame with a bad checksum is still parsed and consumed, so it can still
                // produce an event.
                LogUtils.logWarning("Checksum error! Proceeding anyway (Legacy Mode).")
            }

            // 4. Parse
            parsePacket(buffer, 0, totalPacketSize)?.let { events.add(it) }

            // 5. Consume
            removeDataFromBuffer(totalPacketSize)
        }
        
        return events
    }
    
    // Helper to move remaining data to start
    private fun removeDataFromBuffer(count: Int) {
        // Consuming everything that is buffered simply empties the buffer, with no copy.
        if (count >= bufferCount) {
             bufferCount = 0
             return
        }
        
        val remaining = bufferCount - count
        System.arraycopy(buffer, count, buffer, 0, remaining)
        bufferCount = remaining
    }

    // Overload
    fun processData(data: ByteArray): List<RFIDEvent> = processData(data, data.size)

    /**
     * Passes when the last byte equals the two's complement of the low 8 bits of the sum of all
     * earlier bytes; for A0 04 01 28 10 the sum is 0xDD, so the last byte must be 0x23.
     */
    private fun validateChecksum(data: ByteArray, offset: Int, length: Int): Boolean {
        if (length == 0) return false
        val checksumIdx = offset + length - 1
        val calculatedChecksum = data[checksumIdx].toInt() and 0xFF
        var sum = 0L
        for (i in offset until checksumIdx) {
            sum += (data[i].toInt() and 0xFF)
        }
        val checksumCalc = (sum.inv() + 1) and 0xFF
        return calculatedChecksum == checksumCalc.toInt()
    }

    private fun parsePacket(data: ByteArray, offset: Int, length: Int): RFIDEvent? {
        try {
            val cmdOffset = 3
            val cmd = data[offset + cmdOffset].toInt() and 0xFF
            // Excludes the address byte at index 2, the command byte at index 3 and the trailing
            // checksum, so the payload starts at index 4.
            val payloadLen = (data[offset + 1].toInt() and 0xFF) - 3 // Len - Addr - Cmd

            when (cmd) {
                0x28 -> {
                    val status = data[offset + cmdOffset + 1].toInt() and 0xFF
                    if (status == 0x10) LogUtils.logInfo("Stop Inventory: Success") 
                    else LogUtils.logInfo("Stop Inventory: Fail (0x${String.format("%02X", status)})")
                    // Returns InventoryEnd whether the status byte reports success (0x10) or not.
                    return RFIDEvent.InventoryEnd(0)
                }
                0x68 -> {
                    val epcBytes = data.copyOfRange(offset + cmdOffset + 1, offset + cmdOffset + 1 + payloadLen)
                    val epc = toHexString(epcBytes)
                    return RFIDEvent.Handshake(epc)
                }
                0x80, 0x81, 0x89, 0x8B -> {
                    // For a length byte of 0x13 (payloadLen 16), the EPC is read from frame
                    // indices 7 to 18, the RSSI from index 19 and the checksum sits at index 20.
                    if (payloadLen == 1) return RFIDEvent.InventoryEnd(0)
                    if (payloadLen < 5) return null
                    
                    // Needs at least 10 payload bytes before the EPC, which lies between the PC word and the RSSI, is read.
                    if (payloadLen < 5 + 5) return null
                    
                    // The RSSI is the last payload byte, read as a signed value.
                    val rssi = data[offset + length - 2].toInt()
                    val epcStart = offset + cmdOffset + 4
                    val epcLen = payloadLen - 4
                    
                    val sb = StringBuilder(epcLen * 2)
                    for(i in 0 until epcLen) {
                        val b = data[epcStart + i].toInt() and 0xFF
                        sb.append(String.format("%02X", b))
                    }
                    val epc = sb.toString()
                    
                    // Check for all zeros
                    var allZeros = true
                    for (i in 0 until epc.length) {
                        if (epc[i] != '0') { allZeros = false; break }
                    }
                    // An EPC made only of zero bytes falls through to the null result.
                    if (!allZeros) return RFIDEvent.TagRead(epc, rssi)
                }
                0x7B -> {
                    if (payloadLen >= 2) {
                        // Reads the second payload byte as signed, so values above 0x7F come out
                        // negative.
                        val temp = data[offset + cmdOffset + 2].toInt()
                        return RFIDEvent.Temperature(temp)
                    }
                }
                0x97, 0xB7 -> {
                    if (payloadLen >= 1) {
                        val power = data[offset + cmdOffset + 1].toInt() and 0xFF
                        return RFIDEvent.Power(power)
                    }
                }
                0x75 -> {
                    if (payloadLen >= 1) {
                        val ant = data[offset + cmdOffset + 1].toInt()
                        LogUtils.logInfo("Antenna: $ant")
                    }
                }
                0x79 -> {
                    if (payloadLen >= 3) {
                        val bank = data[offset + cmdOffset + 1].toInt() and 0xFF
                        var start = 0
                        var size = 0
                        // Bank 0x04 carries the size in payload byte 2 and a 24-bit start value in
                        // bytes 3 to 5, most significant byte first; other banks carry the start
                        // in byte 1 and the size in byte 2.
                        if (bank == 0x04 && payloadLen >= 6) {
                             size = data[offset + cmdOffset + 3].toInt() and 0xFF
                             start = ((data[offset + cmdOffset + 4].toInt() and 0xFF) shl 16) or
                                     ((data[offset + cmdOffset + 5].toInt() and 0xFF) shl 8) or
                                     (data[offset + cmdOffset + 6].toInt() and 0xFF)
                        } else {
                             start = data[offset + cmdOffset + 2].toInt() and 0xFF
                             size = data[offset + cmdOffset + 3].toInt() and 0xFF
                        }
                        
                        val bankStr = when(bank) {
                            0x01 -> "FCC"
                            0x02 -> "ETSI"
                            0x03 -> "CHN"
                            0x04 -> "USER"
                            else -> "Unk"
                        }
                        
                        return RFIDEvent.FrequencyRegion(bankStr, start.toString(), size.toString())
                    }
                }
                // Like the 0x75 case, these set-command replies only log their status and produce
                // no event.
                0x78 -> {
                    val status = data[offset + cmdOffset + 1].toInt() and 0xFF
                     LogUtils.logInfo("Set Freq Region: ${if(status==0x10) "Success" else "Fail"}")
                 }
                0x74 -> {
                     val status = data[offset + cmdOffset + 1].toInt() and 0xFF
                     LogUtils.logInfo("Set Antenna: ${if(status==0x10) "Success" else "Fail"}")
                 }
                0x76 -> {
                     val status = data[offset + cmdOffset + 1].toInt() and 0xFF
                     LogUtils.logInfo("Set Power: ${if(status==0x10) "Success" else "Fail"}")
                 }
                else -> {
                    // Keeps the whole payload as uppercase hex so that unhandled commands still
                    // reach the caller.
                    val rawData = toHexString(data.copyOfRange(offset + cmdOffset + 1, offset + cmdOffset + 1 + payloadLen))
                    return RFIDEvent.Unknown(cmd, rawData)
                }
            }
        } catch (e: Exception) {
             // An index outside the frame, for example in a payload shorter than its case reads,
             // is caught here, and the frame yields no event.
             LogUtils.logError("Error parsePacket", e)
        }
        return null
    }
    
    /**
     * Writes each byte as two uppercase hex digits with no separator.
     */
    fun toHexString(bytes: ByteArray): String {
        return bytes.joinToString("") { "%02X".format(it) }
    }
    
    /**
     * Discards pending bytes, including any partial frame, so the next call starts with an empty
     * buffer.
     */
    fun reset() {
        bufferCount = 0
    }

    sealed class RFIDEvent {
        data class TagRead(val epc: String, val rssi: Int) : RFIDEvent()
        data class Handshake(val identifier: String) : RFIDEvent() // 0x68 Response
        data class Temperature(val value: Int) : RFIDEvent()
        data class Power(val power: Int) : RFIDEvent()
        /**
         * The 0x79 case passes its size value in endFreq, not an end value.
         */
        data class FrequencyRegion(val region: String, val startFreq: String, val endFreq: String) : RFIDEvent()
        /**
         * Every InventoryEnd built by this parser carries a count of 0.
         */
        data class InventoryEnd(val count: Int) : RFIDEvent()
        data class Unknown(val cmd: Int, val data: String) : RFIDEvent()
    }
}
