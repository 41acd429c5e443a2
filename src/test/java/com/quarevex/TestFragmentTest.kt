/*
 * Covers the test count screen for two kinds of device. Each test picks spinner entries by
 * matching their items, then reads a single tag and saves. For the cabinet, the server's last
 * session id for the product must change and nothing may be left queued. For the gate, the test
 * waits for the queue to drain, then checks the action type and address the server stored.
 */
package com.quarevex

import android.widget.Spinner
import com.R
import com.belvotia.ActionTypeItem
import com.belvotia.DeviceItem
import com.belvotia.WearerItem
import com.support.AppDriver
import com.support.CountingDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Test count at a fixed device (TestFragment): a cabinet sends at once, other devices queue a session. */
@RunWith(RobolectricTestRunner::class)
class TestFragmentTest {

    @Before
    fun setUp() = CountingDriver.begin()

    /**
     * Spinner entries load asynchronously, so this polls until some adapter item satisfies matches
     * and keeps its position. It then selects that position and waits until the spinner reports it
     * as selected. The predicate casts each item, so it must be written for the spinner's own item
     * type.
     */
    private fun choose(main: MainActivity, spinnerId: Int, matches: (Any) -> Boolean) {
        val spinner = main.findViewById<Spinner>(spinnerId)
        var position = -1
        AppDriver.waitUntil {
            position = (0 until spinner.adapter.count).firstOrNull { matches(spinner.adapter.getItem(it)) } ?: -1
            position >= 0
        }
        spinner.setSelection(position)
        AppDriver.waitUntil { spinner.selectedItemPosition == position }
    }

    /** Cabinet device → wearer → tags → the session goes straight to /apiv1/savecabinetsession. */
    @Test
    fun cabinetCountIsSentAtOnceForTheWearer() {
        val main = CountingDriver.logIn("smartroom", "smartroom1").get()
        CountingDriver.open(main, R.id.nav_test)
        choose(main, R.id.spDevice) { (it as DeviceItem).name == "Cabinet A Reader" }
        choose(main, R.id.spWearer) { (it as WearerItem).name == "Dr. Ada Demir" }

        val top = "E28011700000021000001002"
        // optInt yields 0 when the product has no last session yet, so assertNotEquals still holds
        // for a product's first session.
        val before = CountingDriver.serverProduct(top).optInt("lastsessionid")
        AppDriver.sendTags(top)
        CountingDriver.waitForRows(main, "Scrub Top=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }
        assertNotEquals(before, CountingDriver.serverProduct(top).optInt("lastsessionid"))
        assertEquals(0, CountingDriver.unsentSessions())
    }

    /** Another device → action → tags → a queued session, synchronised with the device's address. */
    @Test
    fun gateCountIsQueuedAndSynchronisedWithTheChosenAction() {
        val main = CountingDriver.logIn("smartroom", "smartroom1").get()
        CountingDriver.open(main, R.id.nav_test)
        choose(main, R.id.spDevice) { (it as DeviceItem).name == "Gate 1" }
        choose(main, R.id.spAction) { (it as ActionTypeItem).id == 6 }

        val gown = "E28011700000021000001005"
        AppDriver.sendTags(gown)
        CountingDriver.waitForRows(main, "Surgical Gown=1")
        CountingDriver.save(main)
        // Gate counts are queued rather than sent, so the test waits for both an empty queue and
        // the server's action type before reading the address.
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(gown).getInt("actiontype") == 6 }
        assertEquals(10, CountingDriver.serverProduct(gown).getInt("addressid"))
    }
}
