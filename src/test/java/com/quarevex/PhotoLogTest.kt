/*
 * Tests the laundry user's photo log screen. openWithProduct pairs the simulated reader, opens the
 * screen and reads one tag until its EPC is shown. The first test fills in the category and text,
 * fakes the camera result with a small PNG in a temp file, saves, and decodes the stored base64
 * image from the newest photo log. The second test saves with the fields missing one at a time,
 * expects a refusal message each time, and expects no new log.
 */
package com.quarevex

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.CameraActivity
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoLogTest {

    private val epc = "E28011700000021000001007"

    private fun openWithProduct(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_photo_log)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.etCategory) != null }
        AppDriver.sendTags(epc)
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvEpc).text.toString() == epc }
        return main
    }

    private fun type(main: MainActivity, id: Int, text: String) = main.findViewById<TextView>(id).setText(text)

    @Test
    fun storesThePhotoWithItsCategoryAndText() {
        val main = openWithProduct()
        // The product type comes from the tag read in openWithProduct.
        assertEquals("Bed Sheet", main.findViewById<TextView>(R.id.tvProductType).text.toString())
        type(main, R.id.etCategory, "Tear")
        type(main, R.id.etText, "Torn at the hem")
        // The camera screen hands back the path of the photo it took.
        val photo = File.createTempFile("photo", ".png")
        // A blank 8 by 6 RGB image; its width of 8 is checked after the round trip.
        ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo)
        ProductDriver.startedForResult(main.findViewById(R.id.ivTakePhoto), CameraActivity::class.java) {
            Activity.RESULT_OK to Intent().putExtra("selectedPhoto", photo.path)
        }
        // The count is taken before saving, so photoLogs()[logs] is the entry this save adds.
        val logs = ProductDriver.photoLogs().size
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.success) }

        val log = ProductDriver.photoLogs()[logs]
        assertEquals(epc, log["tagid"].asString)
        assertEquals("Tear", log["category"].asString)
        assertEquals("Torn at the hem", log["details"].asString)
        // Decoding the base64 text and reading it as an image shows the picture's bytes were
        // stored, not just its path.
        val image = ImageIO.read(ByteArrayInputStream(Base64.decode(log["image"].asString, Base64.DEFAULT)))
        assertNotNull(image)
        assertEquals(8, image.width)
    }

    @Test
    fun sendsNothingWithoutCategoryTextAndPhoto() {
        val main = openWithProduct()
        val logs = ProductDriver.photoLogs().size
        val refusedWith = { message: Int ->
            main.findViewById<View>(R.id.fabSave).performClick()
            AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(message) }
        }
        // The checks come in a fixed order: with nothing filled in, the category message shows;
        // once the category is filled, the description message shows; once the text is filled, the
        // photo message shows.
        refusedWith(R.string.please_select_category)
        type(main, R.id.etCategory, "Stain")
        refusedWith(R.string.please_enter_description)
        type(main, R.id.etText, "Coffee")
        refusedWith(R.string.take_photo_before_send)
        // None of the refused saves added a photo log.
        assertTrue(ProductDriver.photoLogs().size == logs)
    }
}
