/*
 * Drives the RFID test screen end to end under Robolectric. Onboarding is finished and the
 * simulator reader is paired before the splash is built. The flow then follows the splash to
 * login, logs in as guest, and opens the RFID test screen from the home. Three reads are sent
 * through the reader, one of them a repeat. The screen must show three total reads and two unique
 * tags.
 */
package com.test.rfid

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RfidTestScreenTest {

    /** Guest login, the RFID test button of the test home, tags from the simulator reader. */
    @Test
    fun countsTagsFromTheSimulatorReader() {
        AppDriver.finishOnboarding()
        AppDriver.pairSimulatorReader()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Runs one second of main-looper time, in which the splash starts the login screen that
        // follow then picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = AppDriver.follow(splash, LoginActivity::class.java).get()
        login.findViewById<View>(R.id.loginAsGuest).performClick()
        val main = AppDriver.follow(login, MainActivity::class.java).get()
        // The home buttons appear only after login and navigation finish, so the test waits for
        // them instead of looking them up at once.
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_rfid) != null }
        main.findViewById<View>(R.id.nav_rfid).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvUniqueCount) != null }

        AppDriver.sendTags("E2000001", "E2000002", "E2000001")
        val unique = main.findViewById<TextView>(R.id.tvUniqueCount)
        val total = main.findViewById<TextView>(R.id.tvTotalReads)
        // The test waits on the total because it reaches 3 only after the third read, the repeat
        // of E2000001. At that point the unique count is already settled at 2.
        AppDriver.waitUntil { total.text.toString() == "3" }
        assertEquals("2", unique.text.toString())
    }
}
