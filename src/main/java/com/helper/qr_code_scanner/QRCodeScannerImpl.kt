/*
 * Builds a ZXing IntentIntegrator tied to the activity, then applies the formats, orientation lock
 * and prompt.
 */
package com.helper.qr_code_scanner

import android.app.Activity
import com.google.zxing.integration.android.IntentIntegrator

class QRCodeScannerImpl : QRCodeScanner {
    override fun startQRCodeScan(
        activity: Activity, barcodeFormat: Collection<String>?, orientationLocked: Boolean,
        prompt: String
    ): IntentIntegrator {
        val integrator = IntentIntegrator(activity)
        integrator.setDesiredBarcodeFormats(barcodeFormat)
        integrator.setOrientationLocked(orientationLocked)
        integrator.setPrompt(prompt)
        // The scan is not launched here; the caller starts it with the returned integrator.
        return integrator
    }
}
