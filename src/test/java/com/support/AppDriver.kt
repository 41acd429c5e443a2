package com.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.AppApplication
import com.R
import com.google.android.material.navigation.NavigationView
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import com.belvotia.ReaderItem
import com.database.DatabaseHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.net.Socket
import java.time.Duration

/** Drives the app in tests as a user would: stub server, login screen, started activities. */
object AppDriver {

    val app: AppApplication get() = RuntimeEnvironment.getApplication() as AppApplication

    /** The stand-in backend, started once per test JVM on a free port of 127.0.0.1. */
    fun serverUrl(): String = StubServer.url() ?: StubServer.start(0)

    /** The onboarding pages have been gone through, as on a device that logged in before. */
    fun finishOnboarding() {
        app.getSharedPreferences("on_boarding_pref", Context.MODE_PRIVATE).edit()
            .putBoolean("on_boarding_is_finished", true).commit()
    }

    /**
     * Lets time pass, on the app's clock and for real (network and reader threads), running the
     * main looper, until [done] holds.
     */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** The simulator reader (its address), stored as pairing stores a reader, auto-connecting. */
    const val SIMULATOR = "82:cf:9d:7d:10:fb"

    fun pairSimulatorReader() {
        val reader = ReaderItem(SIMULATOR)
        reader.name = "Simulator"
        reader.isAutoConnected = true
        DatabaseHelper.getInstance(app).InsertReader(reader)
    }

    /** Sends EPC lines to the simulator reader's port, as a tag feeder on this machine would. */
    fun sendTags(vararg epcs: String) {
        var socket: Socket? = null
        waitUntil {
            socket = runCatching { Socket("127.0.0.1", 2375) }.getOrNull()
            socket != null
        }
        socket!!.use { s ->
            s.getOutputStream().write(epcs.joinToString("") { "$it\n" }.toByteArray())
            s.getOutputStream().flush()
        }
    }

    /** The next activity the app started, launched in turn. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: error("${from.javaClass.simpleName} started no activity")
        check(intent.component?.className == type.name) { "started ${intent.component?.className}, expected ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Types server, user and password into the login screen and taps Login. */
    fun typeLogin(login: Activity, user: String, password: String, server: String = serverUrl()) {
        login.findViewById<TextView>(R.id.etServerURL).text = server
        login.findViewById<TextView>(R.id.etUsername).text = user
        login.findViewById<TextView>(R.id.etPassword).text = password
        login.findViewById<View>(R.id.buttonLogin).performClick()
    }

    /** Splash → login screen → main screen of the user's role, against the stub server. */
    fun logIn(user: String, password: String): MainActivity {
        finishOnboarding()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = follow(splash, LoginActivity::class.java).get()
        typeLogin(login, user, password)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return follow(login, MainActivity::class.java).get()
    }

    /** Taps a drawer item (the home buttons do the same through the drawer menu). */
    fun openFromDrawer(main: MainActivity, itemId: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Text of the snackbar shown last in [activity], or null. */
    fun snackbarText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
