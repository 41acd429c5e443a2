/*
 * Opens the photo screen with a back camera installed and waits until its imageCapture use case is
 * bound. It then checks that the take-photo control is visible. Close must finish the activity
 * with RESULT_CANCELED, so no photo is returned.
 */
package com.welnonex

import android.app.Activity
import android.view.View
import com.R
import com.support.AppDriver
import com.support.CameraDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {

    /** The photo screen binds preview and capture to the back camera; Close gives back no photo. */
    @Test
    fun bindsTheBackCameraAndClosesWithoutAPhoto() {
        CameraDriver.installBackCamera()
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // Binding to the camera completes after setup returns, so the visibility check has to wait
        // for it.
        AppDriver.waitUntil { CameraDriver.isBound(camera, "imageCapture") }
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.llTakePhoto).visibility)

        camera.findViewById<View>(R.id.close).performClick()
        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).resultCode)
    }
}
