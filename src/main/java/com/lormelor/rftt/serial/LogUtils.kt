package com.lormelor.rftt.serial

import android.util.Log

object LogUtils {
    
    private const val TAG = "umut_umut"
    
    /**
     * Log debug message
     */
    fun logDebug(message: String) {
        Log.d(TAG, message)
    }
    
    /**
     * Log info message
     */
    fun logInfo(message: String) {
        Log.i(TAG, message)
    }
    
    /**
     * Log warning message
     */
    fun logWarning(message: String) {
        Log.w(TAG, message)
    }
    
    /**
     * Log error message
     */
    fun logError(message: String, exception: Exception? = null) {
        if (exception != null) {
            Log.e(TAG, message, exception)
        } else {
            Log.e(TAG, message)
        }
    }
    
    /**
     * Log verbose message
     */
    fun logVerbose(message: String) {
        Log.v(TAG, message)
    }
    
    /**
     * Convert hex string to byte array
     */
    fun hexStringToByteArray(hexString: String): ByteArray {
        // Only spaces and newlines are stripped before the digits are paired, so "A0 03\nFF" gives
        // A0 03 FF. Any other character makes toInt throw, and an odd digit count leaves a final
        // one-digit byte.
        return hexString
            .replace(" ", "")
            .replace("\n", "")
            .chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }
    
    /**
     * Convert byte array to hex string
     */
    fun bytesToHex(bytes: ByteArray): String {
        return bytes.joinToString(" ") { "%02X".format(it) }
    }
}
