/*
 * Tests green garment counting for the hospital user, logged in offline. After an address is
 * picked, two tags are read: the gown counts, while the scrub top raises invalid_product and is
 * listed as undefined. The save stores the session locally as unsent. Only after the sync worker
 * runs does the server show the gown with action type 4 at address 11, while the scrub top keeps
 * address 10.
 */
package com.quarevex

import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import com.welnonex.AddressActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Green garments of the hospital user (GreenGarmentFragment): only green types count; the background sync sends the session. */
@RunWith(RobolectricTestRunner::class)
class GreenGarmentTest {

    /**
     * Runs before each test.
     */
    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun greenGarmentsAreSentByTheBackgroundSync() {
        val controller = CountingDriver.logInOffline("hospital", "hospital1")
        val main = controller.get()
        // The Settings switch "print data" turned off: no receipt and photo before sending.
        app.putBoolean("print_data", false)
        CountingDriver.open(main, R.id.nav_green_garment)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { CountingDriver.tapRow(it, "Maternity") }
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Maternity") }

        val gown = "E28011700000021000001005"
        val scrubTop = "E28011700000021000001001"
        AppDriver.sendTags(gown, scrubTop)
        // Waits until the list shows one undefined row and one gown row.
        CountingDriver.waitForRows(main, main.getString(R.string.undefined) + "=1", "Surgical Gown=1")
        assertEquals(main.getString(R.string.invalid_product, "Scrub Top"), AppDriver.snackbarText(main))
        CountingDriver.save(main)
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }
        // The session waits locally; nothing has been sent yet.
        assertEquals(1, CountingDriver.unsentSessions())

        // Leaves the screen before the sync worker runs.
        CountingDriver.waitBack(main)
        CountingDriver.runSyncWorker()
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 }
        AppDriver.waitUntil { CountingDriver.serverProduct(gown).getInt("actiontype") == 4 }
        assertEquals(11, CountingDriver.serverProduct(gown).getInt("addressid"))
        // The rejected scrub top was not moved by the sync.
        assertEquals(10, CountingDriver.serverProduct(scrubTop).getInt("addressid"))
    }
}
