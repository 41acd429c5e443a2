/*
 * Tests the start of the app under Robolectric, with onboarding finished before each test. It
 * covers several paths: the home that fits the user's role, a wrong password, a stored token that
 * skips login or has expired, a reader that connects again after logout and login, and No on the
 * logout question. The shared state lives in the application object: the stored token, the
 * SERVER_DATE and REAL_TIME values, and the connection managers. Because of that, steps within one
 * test depend on the earlier ones, for example a login before the splash is built again.
 */
package com.welnonex

import android.os.SystemClock
import android.view.View
import androidx.navigation.Navigation
import com.R
import com.google.android.material.navigation.NavigationView
import com.sellebex.Constants
import com.support.AppDriver
import com.support.CountingDriver
import com.support.AppDriver.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    @Before
    fun setUp() = AppDriver.finishOnboarding()

    @Test
    fun logsInAndShowsTheHomeOfTheUsersRole() {
        // the home buttons lead through the drawer to the counting screen
        val main = AppDriver.logIn("basic", "basic1")
        // The basic role's home shows the soiled and clean delivery buttons and no route list
        // button.
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_soiled) != null }
        assertNotNull(main.findViewById(R.id.nav_clean_delivery))
        assertNull(main.findViewById(R.id.nav_route_list))
        // every drawer item but the policy link and logout leads to a destination of the graph
        val graph = Navigation.findNavController(main, R.id.nav_host_fragment).graph
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Collects the drawer items that have no node in the navigation graph, leaving out the
        // policy link and logout. The assert compares titles, so a failure names the items that
        // are missing.
        val missing = (0 until menu.size()).map { menu.getItem(it) }
            .filter { it.itemId != R.id.nav_policy && it.itemId != R.id.nav_logout && graph.findNode(it.itemId) == null }
        assertEquals(emptyList<String>(), missing.map { it.title.toString() })
        main.findViewById<View>(R.id.nav_soiled).performClick()
        // The counting screen is recognised by its relativeLayout.
        AppDriver.waitUntil { main.findViewById<View?>(R.id.relativeLayout) != null }
    }

    @Test
    fun wrongPasswordStaysOnLoginWithTheServersMessage() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, "basic", "wrong")
        // The snackbar appears only after the server answers, so the test waits for it. No started
        // activity means the user stays on login.
        AppDriver.waitUntil { AppDriver.snackbarText(login) != null }
        assertEquals("Login failed", AppDriver.snackbarText(login))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun validStoredTokenSkipsLoginAndExpiredOneReturnsToIt() {
        // This login stores the token that the next splash reads.
        AppDriver.logIn("routehome", "routehome1")

        val again = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With a valid stored token, the splash goes straight to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)

        // The server's clock is a month ahead: the stored token has expired.
        app.putLong(Constants.SERVER_DATE, System.currentTimeMillis() + Duration.ofDays(31).toMillis())
        // REAL_TIME is set to one millisecond before the current elapsedRealtime, paired with the
        // SERVER_DATE set 31 days ahead.
        app.putLong(Constants.REAL_TIME, SystemClock.elapsedRealtime() - 1)
        val expired = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The expiry message shows first. Only after a further 1500 ms of looper time does the
        // splash start the login screen.
        assertEquals(app.getString(R.string.authorization_expired), AppDriver.snackbarText(expired))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(LoginActivity::class.java.name, shadowOf(expired).nextStartedActivity.component?.className)
    }

    private fun logOut(main: MainActivity, answer: Int) {
        // Opens logout from the drawer and taps the given button of the latest dialog. The looper
        // is then idled so the answer's effects have run.
        AppDriver.openFromDrawer(main, R.id.nav_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(answer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun readerConnectsAgainAfterLoggingOutAndIn() {
        AppDriver.pairSimulatorReader()
        val first = AppDriver.logIn("basic", "basic1")
        // single() also asserts that exactly one connection manager exists.
        AppDriver.waitUntil { app.connectionManagers.single().isConnected }
        logOut(first, R.id.btnPositive)
        val login = AppDriver.follow(first, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, "basic", "basic1")
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = AppDriver.follow(login, MainActivity::class.java).get()
        // A tag read on the counting screen after logging in again shows that the reader connected
        // once more.
        CountingDriver.open(main, R.id.nav_clean_delivery)
        AppDriver.sendTags("E28011700000021000001013")
        CountingDriver.waitForRows(main, "Scrub Top=1")
    }

    @Test
    fun noOnTheLogoutQuestionStaysOnTheStartScreen() {
        val main = AppDriver.logIn("laundry", "laundry1")
        val navigation = Navigation.findNavController(main, R.id.nav_host_fragment)
        // The laundry role's start destination is product info.
        AppDriver.waitUntil { navigation.currentDestination?.id == R.id.nav_product_info }
        logOut(main, R.id.btnNegative)
        // After No, the destination is unchanged.
        assertEquals(R.id.nav_product_info, navigation.currentDestination?.id)
    }
}
