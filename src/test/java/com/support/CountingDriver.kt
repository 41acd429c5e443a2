package com.support

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.R
import com.belvotia.PrinterItem
import com.database.DatabaseHelper
import com.sellebex.Constants
import com.support.AppDriver.app
import com.welnonex.LoginActivity
import androidx.work.WorkInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration

/** Counting screens in tests: barcodes from the reader, pickers, saving, the server's view of products. */
object CountingDriver {

    /**
     * The start of each test (TestAppApplication has given it a new app process and a server with
     * the seed's data): the simulator reader paired.
     */
    fun begin() {
        if (System.getenv("COUNTING_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        AppDriver.pairSimulatorReader()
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

    /** The activity of [type] that [from] started last (other starts, e.g. settings screens, are passed over). */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        while (true) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == type.name) intent = next
        }
        return Robolectric.buildActivity(type, intent ?: error("${from.javaClass.simpleName} started no ${type.simpleName}")).setup()
    }

    /** Logs in a user with the offline database and waits for its first download. */
    fun logInOffline(user: String, password: String): ActivityController<MainActivity> {
        val main = logIn(user, password)
        AppDriver.waitUntil(30000) { app.getString(Constants.LAST_SYNC).isNotEmpty() && !app.isSyncing }
        return main
    }

    /** Taps a home button, or a drawer item when the home has no such button, and waits for the screen. */
    fun open(main: MainActivity, id: Int) {
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_host_fragment) != null }
        val button = main.findViewById<View?>(id)
        if (button != null) button.performClick() else AppDriver.openFromDrawer(main, id)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvTotalCount) != null || main.findViewById<View?>(R.id.btnStartSync) != null || main.findViewById<View?>(R.id.rvSessions) != null }
    }

    /** After "saved", the screen goes back to the user's start screen once its message has gone. */
    fun waitBack(main: MainActivity) {
        val navigation = Navigation.findNavController(main, R.id.nav_host_fragment)
        AppDriver.waitUntil { navigation.currentDestination?.id == navigation.graph.startDestinationId }
    }

    /** A barcode as a reader with a barcode engine reports it to the app's reader listener. */
    fun scanBarcode(code: String) {
        val manager = app.connectionManagers.first { it.reader.macAddress == AppDriver.SIMULATOR }
        manager.readerResponseListener.onBarcodeRead(AppDriver.SIMULATOR, code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The activity [main] started for a result, run as a device runs it: [main] pauses and stops,
     * the picker starts, [use] works it, its result goes back and [main] comes to the front again.
     */
    fun <T : Activity> pick(main: ActivityController<MainActivity>, type: Class<T>, use: (T) -> Unit) {
        val from = main.get()
        val request = startedForResult(from, type.name) ?: error("no ${type.simpleName} started for a result")
        main.pause().stop()
        val picker = Robolectric.buildActivity(type, request).setup()
        use(picker.get())
        val code = shadowOf(picker.get()).resultCode
        val data = shadowOf(picker.get()).resultIntent
        picker.pause().stop().destroy()
        shadowOf(from).receiveResult(request, code, data)
        main.restart().resume().postResume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the list row whose text contains [text] once the list has loaded. */
    fun tapRow(picker: Activity, text: String) {
        val list = picker.findViewById<ListView>(R.id.lvItems)
        var row = -1
        AppDriver.waitUntil {
            row = (0 until list.adapter.count).firstOrNull { i -> rowText(list.adapter.getView(i, null, list)).contains(text) } ?: -1
            row >= 0
        }
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
    }

    private fun rowText(view: View): String =
        if (view is TextView) view.text.toString()
        else if (view is android.view.ViewGroup) (0 until view.childCount).joinToString(" ") { rowText(view.getChildAt(it)) }
        else ""

    /** Rows of the counting list as "name=count". */
    fun rows(main: Activity): List<String> {
        val list = main.findViewById<ListView>(R.id.lvTagList)
        val adapter = list.adapter
        return (0 until adapter.count).map { i ->
            val row = adapter.getView(i, null, list)
            "${row.findViewById<TextView>(R.id.productType).text}=${row.findViewById<TextView>(R.id.count).text}"
        }
    }

    /** Waits until the counting list shows [expected] (in any order). */
    fun waitForRows(main: Activity, vararg expected: String) {
        try {
            AppDriver.waitUntil { rows(main).sorted() == expected.sorted() }
        } catch (e: IllegalStateException) {
            throw AssertionError("rows ${rows(main)}, expected ${expected.toList()}", e)
        }
    }

    fun total(main: Activity): String = main.findViewById<TextView>(R.id.tvTotalCount).text.toString()

    /** Taps the save button and answers the note question, if asked, without a note. */
    fun save(main: Activity) {
        val before = ShadowDialog.getLatestDialog()
        main.findViewById<View>(R.id.fabSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog !== before && dialog is AlertDialog) answerNote()
    }

    /** "Continue without note" in the note question shown last. */
    fun answerNote() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        check(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    const val PRINTER = "00:11:22:33:44:55"

    /** A Bluetooth printer paired as the printer settings store one. */
    fun pairPrinter() {
        DatabaseHelper.getInstance(app).InsertPrinter(PrinterItem("XXPRINTER", PRINTER))
    }

    /** The activity of class [type] started for a result, if any (other starts are passed over). */
    fun startedForResult(from: Activity, type: String): Intent? {
        while (true) {
            val next = shadowOf(from).nextStartedActivityForResult ?: return null
            if (next.intent.component?.className == type) return next.intent
        }
    }

    /** The camera screen started by [request] returns a photo, as CameraActivity does after "confirm". */
    fun returnPhoto(main: MainActivity, request: Intent) {
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("selectedPhoto", file.path))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The periodic "syncWork" that AppApplication enqueues is due: it starts as the system's job
     * scheduler starts it, through WorkManager's processor.
     */
    fun runSyncWorker() {
        val workManager = WorkManagerImpl.getInstance(app)
        val work = workManager.getWorkInfosForUniqueWork("syncWork").get().single()
        check(work.state == WorkInfo.State.ENQUEUED)
        WorkLauncherImpl(workManager.processor, workManager.workTaskExecutor)
            .startWork(StartStopToken(WorkGenerationalId(work.id.toString(), work.generation)), null)
    }

    fun unsentSessions(): Int = DatabaseHelper.getInstance(app).GetUnsentSessionsCount()

    /** The stand-in backend goes down; [restartServer] brings it back, fresh from its seed, at the same address. */
    fun stopServer(): Int {
        val port = URI(AppDriver.serverUrl()).port
        StubServer.stop()
        return port
    }

    fun restartServer(port: Int) {
        StubServer.start(port)
    }

    /** The server's rows for these EPCs (POST /apiv2/products with the app's token), by EPC. */
    fun serverProducts(vararg epcs: String): Map<String, JSONObject> {
        val body = JSONObject().put("ids", JSONArray(epcs.toList())).toString()
        val rows = JSONArray(post("/apiv2/products", body))
        return (0 until rows.length()).map { rows.getJSONObject(it) }.associateBy { it.getString("epc") }
    }

    fun serverProduct(epc: String): JSONObject = serverProducts(epc).getValue(epc)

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
