package com.support

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import com.R
import com.manager.SimulatorConnectionManager
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Devices the app talks to besides the RFID reader: the reader's barcode scanner, MediaStore. */
object DeviceDriver {

    /** A barcode from the reader's scanner, as the app's reader listener hears it. */
    fun scanBarcode(code: String) {
        val reader = AppDriver.app.connectionManagers.first { it is SimulatorConnectionManager }
        reader.readerResponseListener.onBarcodeRead(AppDriver.SIMULATOR, code)
    }

    /** Splash → login screen → "login as guest" → the test home. */
    fun logInAsGuest(): MainActivity {
        AppDriver.finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        login.findViewById<View>(R.id.loginAsGuest).performClick()
        val main = AppDriver.follow(login, MainActivity::class.java).get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_rfid) != null }
        return main
    }
}

/**
 * The device's MediaStore (authority "media"), which Robolectric lacks: rows inserted are kept
 * with their values, and what is written to a row's file is kept in a file of its own.
 */
class MediaStoreProvider : ContentProvider() {
    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = Uri.withAppendedPath(uri, rows.size.toString())
        rows[row] = ContentValues(values)
        return row
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = files.getOrPut(uri) { File.createTempFile("media", ".bin") }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = rows[uri]?.getAsString("mime_type")
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = if (rows.remove(uri) != null) 1 else 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?): Int {
        rows[uri]?.putAll(values ?: return 0) ?: return 0
        return 1
    }

    companion object {
        val rows = LinkedHashMap<Uri, ContentValues>()
        val files = HashMap<Uri, File>()

        fun install() {
            rows.clear(); files.clear()
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        }

        fun text(uri: Uri): String = files[uri]?.readText() ?: ""
    }
}
