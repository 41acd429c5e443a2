package com.support

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.AppApplication
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps of the delivery-bill screens a user takes besides reading tags: pickers and scans. */
object BillDriver {

    /** As [AppDriver.logIn], keeping the main screen's controller so a picker can cover it. */
    fun logIn(user: String, password: String): ActivityController<MainActivity> {
        AppDriver.pairSimulatorReader()
        AppDriver.finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, user, password)
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return AppDriver.follow(login, MainActivity::class.java)
    }

    /**
     * The picker [main] started for a result: it covers the main screen, is [choose]n in (it
     * finishes with its result), and the main screen comes back with that result.
     */
    fun <T : Activity> pick(main: ActivityController<out Activity>, type: Class<T>, choose: (T) -> Unit): T {
        val from = main.get()
        val started = shadowOf(from).nextStartedActivityForResult
            ?: error("${from.javaClass.simpleName} started no activity for a result")
        check(started.intent.component?.className == type.name) { "started ${started.intent.component?.className}" }
        main.pause().stop()
        val picker = Robolectric.buildActivity(type, started.intent).setup()
        choose(picker.get())
        check(picker.get().isFinishing) { "${type.simpleName} did not finish" }
        picker.pause().stop().destroy()
        main.restart()
        shadowOf(from).receiveResult(started.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        main.resume()
        shadowOf(Looper.getMainLooper()).idle()
        return picker.get()
    }

    /** Waits for a row of [list] whose item passes [matches], then taps it. */
    fun <I> tapRow(list: ListView, matches: (I) -> Boolean) {
        @Suppress("UNCHECKED_CAST")
        fun position() = (0 until list.adapter.count).firstOrNull { matches(list.adapter.getItem(it) as I) }
        AppDriver.waitUntil { position() != null }
        val at = position()!!
        list.performItemClick(list.adapter.getView(at, null, list), at, at.toLong())
    }

    /** Long-presses the row of [list] at [at] (starts a multi-selection in the pickers). */
    fun longPressRow(list: ListView, at: Int) {
        list.onItemLongClickListener.onItemLongClick(list, list.adapter.getView(at, null, list), at, at.toLong())
    }

    /** A camera scan: taps the screen's barcode action and hands [code] back as the scanner's result. */
    fun scanWithCamera(activity: Activity, actionId: Int, code: String) {
        shadowOf(activity).clickMenuItem(actionId)
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no camera scan started")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A barcode the simulator reader reports, as a reader with a barcode engine does. */
    fun readerBarcode(code: String) {
        val manager = AppApplication.getInstance().getReaderConnectionManager(AppDriver.SIMULATOR)
        manager.readerResponseListener.onBarcodeRead(AppDriver.SIMULATOR, code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the note question asked before a save: with [note], or "continue without note" when null. */
    fun answerNoteDialog(note: String?) {
        val dialog = ShadowDialog.getLatestDialog() ?: error("no note dialog")
        fun editText(v: View): EditText? = when (v) {
            is EditText -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { editText(v.getChildAt(it)) }
            else -> null
        }
        val which = if (note != null) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE
        if (note != null) editText(dialog.window!!.decorView)!!.setText(note)
        val button = when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
            is android.app.AlertDialog -> dialog.getButton(which)
            else -> error("not an alert dialog: $dialog")
        }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
