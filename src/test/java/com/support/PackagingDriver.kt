package com.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.json.JSONArray
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Helpers for the packaging, order and cabinet tests. */
object PackagingDriver {

    /** Asks the stub server with the logged-in app's token; the answer as JSONObject or JSONArray. */
    fun server(method: String, path: String, body: String? = null): Any {
        val c = URL(AppDriver.serverUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + AppDriver.app.accessToken)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JSONTokener(stream.bufferedReader().use { it.readText() }).nextValue()
    }

    /** What the server counts as prepared on the line of [productType] in order [orderId]. */
    fun preparedOf(orderId: Int, productType: String): Int {
        val lines = server("GET", "/api/order/detail/$orderId") as JSONArray
        return (0 until lines.length()).map { lines.getJSONObject(it) }
            .single { it.getString("producttype") == productType }.getInt("preparedamount")
    }

    /**
     * AppDriver.logIn, keeping the main screen's controller so that [pick] can take it through
     * the lifecycle a device gives it while a picker is in front.
     */
    fun logIn(user: String, password: String): ActivityController<MainActivity> {
        AppDriver.finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, user, password)
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return AppDriver.follow(login, MainActivity::class.java)
    }

    /**
     * The picker the main screen started for a result, in front of it as on a device: [choose]
     * picks as a user would; the picker closes and its result reaches the main screen, which
     * comes back to the front (pickers such as AddressActivity take the reader while in front).
     */
    fun <T : Activity> pick(main: ActivityController<MainActivity>, type: Class<T>, choose: (T) -> Unit) {
        val request = shadowOf(main.get()).nextStartedActivityForResult ?: error("no activity started for a result")
        check(request.intent.component?.className == type.name) { "started ${request.intent.component?.className}" }
        main.pause()
        val picker = Robolectric.buildActivity(type, request.intent).setup()
        main.stop()
        choose(picker.get())
        check(picker.get().isFinishing) { "${type.simpleName} did not finish" }
        picker.pause()
        main.restart()
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        main.resume()
        picker.stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * waitUntil with room for a slow machine (network round trips, reader threads); a failure
     * tells what [state] shows then.
     */
    fun await(state: () -> Any? = { null }, done: () -> Boolean) {
        try {
            AppDriver.waitUntil(60000, done)
        } catch (e: IllegalStateException) {
            throw IllegalStateException("${e.message}; state: ${state()}", e)
        }
    }

    /**
     * Tags in the reader's field, reported in two inventory rounds as a handheld keeps reporting
     * them. Screens queue a tag on the UI thread but hear the round's end (".iv") on the reader
     * thread, so a round's end can come before its tags are queued; the next round's end starts
     * the lookup.
     */
    fun readTags(vararg epcs: String) {
        AppDriver.sendTags(*epcs)
        val end = System.currentTimeMillis() + 1000
        AppDriver.waitUntil { System.currentTimeMillis() > end }
        AppDriver.sendTags(*epcs)
    }

    /**
     * The row of [list] at [position] as its adapter shows it: the laid-out row, or one bound
     * for it where the list is not laid out here (inside a scroll view).
     */
    @Suppress("UNCHECKED_CAST")
    fun row(list: RecyclerView, position: Int): View {
        val end = System.currentTimeMillis() + 2000
        AppDriver.waitUntil { list.findViewHolderForAdapterPosition(position) != null || System.currentTimeMillis() > end }
        list.findViewHolderForAdapterPosition(position)?.let { return it.itemView }
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** A camera scan [from] started, answered as the scanner answers when it read [contents]. */
    fun scan(from: Activity, contents: String) {
        val request = shadowOf(from).nextStartedActivityForResult ?: error("no scan started")
        val result = Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether one of the snackbars shown in [activity] reads [text]. */
    fun snackbarShows(activity: Activity, text: String): Boolean =
        texts(activity.window.decorView, com.google.android.material.R.id.snackbar_text).contains(text)

    private fun texts(view: View, id: Int): List<String> = when {
        view.id == id && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
