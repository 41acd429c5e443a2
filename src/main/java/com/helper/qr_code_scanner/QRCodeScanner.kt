/*
 * Contract for building a ZXing IntentIntegrator configured for a barcode scan from an Activity.
 */
package com.helper.qr_code_scanner

import android.app.Activity
import com.google.zxing.integration.android.IntentIntegrator

interface QRCodeScanner {
    fun startQRCodeScan(
        activity: Activity,
        barcodeFormat: Collection<String>?,
        orientationLocked: Boolean, prompt: String
    ): IntentIntegrator
}
