package com

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.support.AppDriver
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.time.Duration

/**
 * Starts the program as a device would: the Application, then the launcher SplashScreen, the
 * login screen (server URL, user and password typed in), and the main screen of the user's role.
 * Saves a picture of each screen reached under target/screens/. Not part of the test suite; run
 * with the README's start command. Settings (system properties): rftt.server (default: the stub
 * server, started here on a free port of 127.0.0.1), rftt.user, rftt.password and rftt.model (the
 * device's model: "common" is a US50, whose built-in reader the app adds).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {

    private val screens = File("target/screens").apply { mkdirs() }

    private fun save(activity: Activity, name: String) {
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png (${activity.javaClass.simpleName})")
    }

    @Test
    fun run() {
        val server = System.getProperty("rftt.server") ?: AppDriver.serverUrl()
        val user = System.getProperty("rftt.user") ?: "basic"
        val password = System.getProperty("rftt.password") ?: "basic1"
        println("server: $server, user: $user")
        System.getProperty("rftt.model")?.let { ShadowBuild.setModel(it) }
        AppDriver.finishOnboarding()

        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        save(splash, "1-splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        save(login, "2-login")
        AppDriver.typeLogin(login, user, password, server)
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null || AppDriver.snackbarText(login) != null }
        if (shadowOf(login).peekNextStartedActivity() == null) {
            save(login, "3-login-error")
            println("login refused: ${AppDriver.snackbarText(login)}")
            return
        }
        val main = AppDriver.follow(login, MainActivity::class.java).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        save(main, "3-main")
    }
}
