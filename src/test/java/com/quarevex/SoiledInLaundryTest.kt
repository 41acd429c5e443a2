/*
 * Drives one soiled reading end to end under Robolectric and checks the server's copy of the
 * product afterwards. The test logs in, opens the screen from navigation, reads a single tag and
 * saves. It reads the wash count before any tag is sent, so the last assertion can expect exactly
 * one more than that starting value.
 */
package com.quarevex

import com.R
import com.support.AppDriver
import com.support.CountingDriver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Soiled reading in the laundry (SoiledInLaundryFragment, action 20), sent through /apiv2/soiledreading. */
@RunWith(RobolectricTestRunner::class)
class SoiledInLaundryTest {

    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun soiledReadingReachesTheServerAndCountsAWash() {
        val main = CountingDriver.logIn("laundry", "laundry1").get()
        CountingDriver.open(main, R.id.nav_soiled_in_laundry)
        val pants = "E28011700000021000001018"
        // Captured first, because the expected value after the reading is derived from it: if the
        // server starts at 3, the test expects 4.
        val washes = CountingDriver.serverProduct(pants).getInt("washcount")

        AppDriver.sendTags(pants)
        CountingDriver.waitForRows(main, "Scrub Pants=1")
        CountingDriver.save(main)
        assertEquals(main.getString(R.string.add_session_success), AppDriver.snackbarText(main))
        // The snackbar is asserted right after saving, while the session may still be queued, so
        // this wait needs both an empty unsent queue and the server's new action type.
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(pants).getInt("actiontype") == 20 }
        assertEquals(washes + 1, CountingDriver.serverProduct(pants).getInt("washcount"))
    }
}
