package com.support

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.R
import com.database.DatabaseHelper
import com.support.AppDriver.app
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Counting screens in tests: barcodes from the reader, the save dialog, the server's view of products. */
object CountingDriver {

    /** A barcode as a reader with a barcode engine reports it to the app's reader listener. */
    fun scanBarcode(code: String) {
        val manager = app.connectionManagers.first { it.reader.macAddress == AppDriver.SIMULATOR }
        manager.readerResponseListener.onBarcodeRead(AppDriver.SIMULATOR, code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The activity [from] started for a result, run as a device runs it: [from] pauses and stops,
     * the picker starts, [use] works it, its result goes back and [from] comes to the front again.
     */
    fun <T : Activity> pick(main: ActivityController<MainActivity>, type: Class<T>, use: (T) -> Unit) {
        val from = main.get()
        val request = shadowOf(from).nextStartedActivityForResult ?: error("no activity started for a result")
        check(request.intent.component?.className == type.name) { "started ${request.intent.component?.className}" }
        main.pause().stop()
        val picker = Robolectric.buildActivity(type, request.intent).setup()
        use(picker.get())
        val code = shadowOf(picker.get()).resultCode
        val data = shadowOf(picker.get()).resultIntent
        picker.pause().stop().destroy()
        shadowOf(from).receiveResult(request.intent, code, data)
        main.restart().resume().postResume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** As [AppDriver.logIn], keeping the main screen's controller to pause and resume it. */
    fun logIn(user: String, password: String): ActivityController<MainActivity> {
        AppDriver.finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, user, password)
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return AppDriver.follow(login, MainActivity::class.java)
    }

    /** The fragment shown in the main screen's navigation host. */
    fun screen(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /** Rows of the counting list as "name=count". */
    fun rows(main: Activity): List<String> {
        val list = main.findViewById<ListView>(R.id.lvTagList)
        val adapter = list.adapter
        return (0 until adapter.count).map { i ->
            val row = adapter.getView(i, null, list)
            "${row.findViewById<TextView>(R.id.productType).text}=${row.findViewById<TextView>(R.id.count).text}"
        }
    }

    /** Taps the save button and answers the note question without a note. */
    fun save(main: Activity) {
        main.findViewById<android.view.View>(R.id.fabSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
        if (dialog != null && dialog.isShowing) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun unsentSessions(): Int = DatabaseHelper.getInstance(app).GetUnsentSessionsCount()

    /** The server's rows for these EPCs (POST /apiv2/products with the app's token), by EPC. */
    fun serverProducts(vararg epcs: String): Map<String, JSONObject> {
        val body = JSONObject().put("ids", JSONArray(epcs.toList())).toString()
        val rows = JSONArray(post("/apiv2/products", body))
        return (0 until rows.length()).map { rows.getJSONObject(it) }.associateBy { it.getString("epc") }
    }

    fun post(path: String, body: String): String {
        val connection = URL(AppDriver.serverUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer " + app.accessToken)
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.use { String(it.readBytes()) }
    }
}
