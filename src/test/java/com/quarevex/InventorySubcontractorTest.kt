/*
 * Drives the subcontractor user through one screen: log in, scan an address code, read RFID tags,
 * save, then poll the server's product record until it shows the delivery. A second round on the
 * same screen checks that each save starts afresh. Every step waits through AppDriver or
 * CountingDriver polling, so the asserts run only once the screen or the server has caught up.
 */
package com.quarevex

import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.CountingDriver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Soiled delivery to a subcontractor (InventorySubcontractorFragment, action 21), the subcontractor user's start screen. */
@RunWith(RobolectricTestRunner::class)
class InventorySubcontractorTest {

    /**
     * Runs before each test, so CountingDriver.begin is called ahead of the login.
     */
    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun soiledDeliveryToTheSubcontractorAtAScannedAddress() {
        val main = CountingDriver.logIn("subcontractor", "subcontractor1").get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvTotalCount) != null }
        CountingDriver.scanBarcode("DA#20#21")
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Grand Hotel Main") }

        val sheet = "E28011700000021000001007"
        AppDriver.sendTags(sheet)
        CountingDriver.waitForRows(main, "Bed Sheet=1")
        CountingDriver.save(main)
        // Both conditions must hold: no unsent session is left, and the product's actiontype is
        // 21, the number also carried in the scanned code.
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(sheet).getInt("actiontype") == 21 }
        // Address 20 is the one the scanned code named and the screen showed as Grand Hotel Main.
        assertEquals(20, CountingDriver.serverProduct(sheet).getInt("addressid"))

        // the screen was cleared by the save: a second delivery sends its own tags
        val towel = "E28011700000021000001009"
        AppDriver.sendTags(towel)
        CountingDriver.waitForRows(main, "Towel=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(towel).getInt("actiontype") == 21 }
    }
}
