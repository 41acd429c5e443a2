package com.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Pickers, server look-ups and stored server data for the product screens' tests. */
object ProductDriver {

    /** The main screen's controller, so that it can pause while a picker covers it. */
    private lateinit var host: ActivityController<MainActivity>

    /** As [AppDriver.logIn], keeping the main screen's controller. */
    fun logIn(user: String, password: String): MainActivity {
        AppDriver.finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, user, password)
        AppDriver.waitUntil(60000) { shadowOf(login).peekNextStartedActivity() != null }
        host = AppDriver.follow(login, MainActivity::class.java)
        return host.get()
    }

    /**
     * The reader reads [epcs] until the screen has taken them ([taken]), then reads the first
     * again, as a reader's next inventory round does: the screen hears ".iv" with its tags in hand.
     */
    fun readTags(vararg epcs: String, taken: () -> Boolean) {
        AppDriver.sendTags(*epcs)
        AppDriver.waitUntil(60000, taken)
        AppDriver.sendTags(epcs[0])
    }

    /** The reader scans [code] in barcode mode (the simulator reader reads tags only). */
    fun scanBarcode(code: String) {
        AppDriver.app.getReaderConnectionManager(AppDriver.SIMULATOR).readerResponseListener
            .onBarcodeRead(AppDriver.SIMULATOR, code)
    }

    /** Types [text] into the manufacturer or specification screen [main] shows and taps Done. */
    fun chooseProductInfo(main: Activity, text: String) {
        AppDriver.waitUntil(60000) { main.findViewById<AutoCompleteTextView?>(com.R.id.autoCompleteTextView)?.adapter?.isEmpty == false }
        val field = main.findViewById<AutoCompleteTextView>(com.R.id.autoCompleteTextView)
        check((0 until field.adapter.count).any { field.adapter.getItem(it) == text }) { "$text is not offered" }
        field.setText(text)
        main.findViewById<View>(com.R.id.btnDone).performClick()
    }

    /**
     * Taps [field], which starts [type] for a result; the main screen pauses while [answer] gives
     * the started screen's result, which then comes back before the main screen resumes.
     */
    fun <T : Activity> startedForResult(field: View, type: Class<T>, answer: (Intent) -> Pair<Int, Intent?>) {
        val main = host.get()
        field.performClick()
        AppDriver.waitUntil(60000) { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        check(started.intent.component?.className == type.name) { "started ${started.intent.component?.className}" }
        host.pause()
        val (code, data) = answer(started.intent)
        shadowOf(main).receiveResult(started.intent, code, data)
        host.resume()
    }

    /** Through [field], the picker [picker]: waits for its list and taps the row [row] matches. */
    fun <T : Activity> pick(field: View, picker: Class<T>, row: (Any) -> Boolean) =
        startedForResult(field, picker) { intent ->
            val screen = Robolectric.buildActivity(picker, intent).setup().get()
            val list = screen.findViewById<ListView>(com.R.id.lvItems)
            var at = -1
            AppDriver.waitUntil(60000) {
                at = (0 until list.adapter.count).firstOrNull { row(list.adapter.getItem(it)) } ?: -1
                at >= 0
            }
            list.performItemClick(list.adapter.getView(at, null, list), at, list.adapter.getItemId(at))
            check(screen.isFinishing) { "${picker.simpleName} did not close" }
            shadowOf(screen).resultCode to shadowOf(screen).resultIntent
        }

    /** A request to the stub server as the logged-in app makes it. */
    fun server(method: String, path: String, body: String? = null): JsonElement {
        val c = URL(AppDriver.serverUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + AppDriver.app.accessToken)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)) }
    }

    /** What /apiv2/products says of [epc]. */
    fun product(epc: String): JsonObject =
        server("POST", "/apiv2/products", """{"ids":["$epc"]}""").asJsonArray[0].asJsonObject

    /** The photo logs the stub server has stored (it serves no list of them). */
    fun photoLogs(): List<JsonObject> {
        val store = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        val data = store.javaClass.getDeclaredField("d").apply { isAccessible = true }.get(store)
        @Suppress("UNCHECKED_CAST")
        return data.javaClass.getDeclaredField("photologs").apply { isAccessible = true }.get(data) as List<JsonObject>
    }
}
