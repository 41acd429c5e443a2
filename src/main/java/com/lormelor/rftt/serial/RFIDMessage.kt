package com.lormelor.rftt.serial

/**
 * RFID Message Builder Utility
 * Implements the protocol for communication with RFID reader
 */
object RFIDMessage {
    
    // Frame header
    const val HEAD: Byte = 0xA0.toByte()
    
    // Command codes
    const val CMD_CUSTOMIZED_SESSION_TARGET_INVENTORY: Byte = 0x8B.toByte()
    /**
     * Codes are Byte, so values above 0x7F need toByte(). They compare directly with a received
     * byte such as data[3].
     */
    const val CMD_INVENTORY: Byte = 0x80.toByte()
    const val CMD_STOP_INVENTORY: Byte = 0x28.toByte()
    const val CMD_REAL_TIME_INVENTORY: Byte = 0x89.toByte()
    const val CMD_RESET: Byte = 0x70.toByte()
    const val CMD_GET_FIRMWARE_VERSION: Byte = 0x72.toByte()
    const val CMD_GET_READER_IDENTIFIER: Byte = 0x68.toByte()
    const val CMD_INIT_A1: Byte = 0xA1.toByte()
    const val CMD_GET_OUTPUT_POWER: Byte = 0x97.toByte()
    const val CMD_SET_OUTPUT_POWER: Byte = 0x76.toByte()
    const val CMD_GET_TEMPERATURE: Byte = 0x7B.toByte()
    const val CMD_GET_WORK_ANTENNA: Byte = 0x75.toByte()
    const val CMD_SET_WORK_ANTENNA: Byte = 0x74.toByte()
    const val CMD_GET_FREQUENCY_REGION: Byte = 0x79.toByte()
    const val CMD_SET_FREQUENCY_REGION: Byte = 0x78.toByte()
    
    /**
     * Build command message with checksum
     * Structure: [HEAD] [LEN] [READER_ID] [CMD] [DATA...] [CHECKSUM]
     * 
     * @param readerId Reader ID (defaults to 0xFF)
     * @param cmd Command code
     * @param data Payload data
     * @return Complete message with header, length, and checksum
     */
    fun buildMessage(
        readerId: Byte = 0xFF.toByte(),
        cmd: Byte,
        data: ByteArray = byteArrayOf()
    ): ByteArray {
        // Length = ReaderID(1) + CMD(1) + Data(n) + Checksum(1) = n + 3
        val length = (data.size + 3).toByte()
        
        // Build frame without checksum
        val frame = ByteArray(2 + 1 + 1 + data.size)
        // The frame holds 4 + n bytes. The checksum byte is appended afterwards, giving n + 5
        // bytes in total.
        frame[0] = HEAD
        // LEN counts the bytes that follow it. Because it is a single byte, it wraps modulo 256
        // once the payload exceeds 252 bytes.
        frame[1] = length
        frame[2] = readerId
        frame[3] = cmd
        if (data.isNotEmpty()) {
            System.arraycopy(data, 0, frame, 4, data.size)
        }
        
        // Calculate checksum: 256 - ((HEAD + LEN + READER_ID + CMD + DATA) mod 256)
        val checksum = calculateChecksum(frame)
        
        // Build complete message
        val message = ByteArray(frame.size + 1)
        System.arraycopy(frame, 0, message, 0, frame.size)
        // With the checksum in place, all bytes of the message sum to 0 mod 256, which a receiver
        // can check.
        message[message.size - 1] = checksum
        
        return message
    }
    
    /**
     * Calculate checksum byte as the two's complement of the byte sum
     * of all preceding bytes (Header to Data)
     */
    private fun calculateChecksum(frame: ByteArray): Byte {
        // The sum stays a Byte, so each addition truncates to mod 256. For A0 03 FF 80 the total
        // is 546, and 546 mod 256 = 0x22, so 0 - 0x22 gives 0xDE.
        var sum: Byte = 0
        for (b in frame) {
            sum = (sum + b).toByte()
        }
        // (~sum + 1) is equivalent to -(sum).
        return (0 - sum).toByte()
    }
    
    /**
     * Get minimal inventory command (ID only)
     * Command: A0 03 FF 80 DE
     */
    fun buildInventory(readerId: Byte = 0xFF.toByte()): ByteArray {
        // There is no payload, so the frame is 5 bytes with LEN 3.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_INVENTORY
        )
    }
    
    /**
     * Build real-time inventory command
     * Command: A0 04 FF 89 0A CA
     * 
     * @param repeat Number of inventory repeats
     * @param readerId Reader ID (defaults to 0xFF)
     */
    fun buildRealTimeInventory(
        repeat: Byte = 10,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // With the default repeat of 10 the payload is 0x0A, giving A0 04 FF 89 0A CA.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_REAL_TIME_INVENTORY,
            data = byteArrayOf(repeat)
        )
    }
    
    /**
     * Build session inventory command
     * @param session Session number
     * @param qValue Q parameter
     * @param readerId Reader ID
     */
    fun buildSessionInventory(
        session: Byte = 0x02,
        qValue: Byte = 0x04,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // Payload: [01] [Q] [Session]
        return buildMessage(
            readerId = readerId,
            cmd = CMD_INVENTORY,
            data = byteArrayOf(0x01, qValue, session)
        )
    }
    
    /**
     * Build stop inventory command
     * Command: A0 03 FF 28 36
     */
    fun buildStopInventory(readerId: Byte = 0xFF.toByte()): ByteArray {
        // This uses the same empty-payload layout as buildInventory. A0 03 FF 28 sums to 0xCA, so
        // the checksum is 0x36.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_STOP_INVENTORY
        )
    }
    
    /**
     * Build customized session target inventory command
     * @param session Session to use
     * @param target Target
     * @param repeat Number of inventory rounds
     * @param readerId Reader ID
     */
    fun buildCustomizedSessionTargetInventory(
        session: Byte = 0x00,
        target: Byte = 0x00,
        repeat: Byte = 0x01,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // The payload order is session, target, repeat, so LEN is 6 and the message is 8 bytes.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_CUSTOMIZED_SESSION_TARGET_INVENTORY,
            data = byteArrayOf(session, target, repeat)
        )
    }
    
    /**
     * Build reset command
     * Reset the reader
     */
    fun buildReset(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_RESET
        )
    }
    
    /**
     * Build get firmware version command
     * Read the firmware version number of the reader
     */
    fun buildGetFirmwareVersion(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_FIRMWARE_VERSION
        )
    }
    
    /**
     * Build get reader identifier command
     * Read the reader ID number
     */
    fun buildGetReaderIdentifier(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_READER_IDENTIFIER
        )
    }
    
    /**
     * Build initialize A1 command
     */
    fun buildInitA1(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_INIT_A1
        )
    }
    
    /**
     * Build get output power command
     * Read the output power of the reader
     */
    fun buildGetOutputPower(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_OUTPUT_POWER
        )
    }
    
    /**
     * Build set output power command
     * @param power Output power value
     */
    fun buildSetOutputPower(
        power: Byte,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // The power byte is sent as given, with no range check.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_SET_OUTPUT_POWER,
            data = byteArrayOf(power)
        )
    }
    
    /**
     * Build get temperature command
     * Read reader's temperature
     */
    fun buildGetTemperature(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_TEMPERATURE
        )
    }
    
    /**
     * Build get work antenna command
     * Read the antenna number used for card reading
     */
    fun buildGetWorkAntenna(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_WORK_ANTENNA
        )
    }
    
    /**
     * Build set work antenna command
     * @param antennaId Antenna ID
     */
    fun buildSetWorkAntenna(
        antennaId: Byte,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_SET_WORK_ANTENNA,
            data = byteArrayOf(antennaId)
        )
    }
    
    /**
     * Build get frequency region command
     * Read the frequency region used by the reader
     */
    fun buildGetFrequencyRegion(readerId: Byte = 0xFF.toByte()): ByteArray {
        return buildMessage(
            readerId = readerId,
            cmd = CMD_GET_FREQUENCY_REGION
        )
    }
    
    /**
     * Build set frequency region command
     * @param region Frequency region: 1=FCC, 2=ETSI, 3=CHN, 4=User defined
     * @param startFreq Start frequency byte
     * @param endFreq End frequency byte
     */
    fun buildSetFrequencyRegion(
        region: Byte,
        startFreq: Byte = 0x00,
        endFreq: Byte = 0x00,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // The payload is region, startFreq, endFreq, and both frequency bytes default to 0.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_SET_FREQUENCY_REGION,
            data = byteArrayOf(region, startFreq, endFreq)
        )
    }
    
    /**
     * Build set user-defined frequency region command
     * @param startFreq Start frequency (sent as 24 bits)
     * @param interval Frequency interval
     * @param channelQuantity Number of channels
     * @param readerId Reader ID
     */
    fun buildSetUserDefinedFrequency(
        startFreq: Int,
        interval: Byte,
        channelQuantity: Byte,
        readerId: Byte = 0xFF.toByte()
    ): ByteArray {
        // User-defined region = 4
        // StartFreq is 3 bytes (24 bits)
        val startFreqBytes = byteArrayOf(
            (startFreq shr 16 and 0xFF).toByte(),
            (startFreq shr 8 and 0xFF).toByte(),
            (startFreq and 0xFF).toByte()
        )
        
        // The payload is region 4, interval and channelQuantity, then startFreq big-endian, with
        // any bits above 24 dropped. For 915000 (0x0DF638) the last three bytes are 0D F6 38, and
        // LEN is 9.
        return buildMessage(
            readerId = readerId,
            cmd = CMD_SET_FREQUENCY_REGION,
            data = byteArrayOf(
                0x04, // Region = 4 (user-defined)
                interval,
                channelQuantity,
                startFreqBytes[0],
                startFreqBytes[1],
                startFreqBytes[2]
            )
        )
    }
    
    /**
     * Convert byte array to hex string for logging
     */
    fun toHexString(data: ByteArray): String {
        // %02X on a Byte prints its unsigned value, so 0xA0 shows as "A0" rather than as a
        // negative number.
        return data.joinToString(" ") { "%02X".format(it) }
    }
}
