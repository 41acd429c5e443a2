/*
 * Covers the settings screen under Robolectric. It tests the vibration and read-time options as
 * the soiled counting screen sees them, the logs list and the sending of unsent exceptions, the
 * password-guarded database delete, trusting a self-signed certificate, the timeout choices and
 * device info. Helpers open settings or the soiled screen from the drawer and wait for their
 * fragments; crash() puts an entry in the log through an uncaught exception, settle() waits half a
 * second, and count() reads the total counter. Tests that log a crash first wait for syncing to
 * end.
 */
package com.quarevex

import android.os.Build
import android.os.Vibrator
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.database.DatabaseHelper
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.quarevex.timeoutsettings.TimeoutSettingsFragment
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.SettingsDriver
import com.support.TlsFront
import com.test.InfoDeviceFragment
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun openSettings(main: MainActivity): SettingsFragment {
        AppDriver.openFromDrawer(main, R.id.nav_settings)
        return SettingsDriver.waitForScreen(main, SettingsFragment::class.java)
    }

    private fun openSoiled(main: MainActivity): InventoryByAddressFragment {
        AppDriver.openFromDrawer(main, R.id.nav_soiled)
        return SettingsDriver.waitForScreen(main, InventoryByAddressFragment::class.java)
    }

    /** An exception nothing catches: the app's uncaught-exception handler logs it. */
    private fun crash(message: String) {
        // The thread is joined so the handler has finished before the test reads the logs.
        val thread = Thread { throw IllegalStateException(message) }
        thread.start()
        thread.join()
    }

    /** Lets reads still under way arrive. */
    private fun settle() {
        // Spends a fixed 500 ms inside waitUntil, whose predicate turns true only once that time
        // has passed.
        val end = System.currentTimeMillis() + 500
        AppDriver.waitUntil { System.currentTimeMillis() > end }
    }

    private fun count(main: MainActivity) = main.findViewById<TextView>(R.id.tvTotalCount).text.toString()

    @Test
    fun vibrationSwitchIsReadByTheCountingScreenOnEachRead() {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("basic", "basic1")
        // The shadow vibrator's milliseconds holds the length of the last vibration: 0 means none
        // happened, and 50 means one of 50 ms.
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))

        openSettings(main)
        // This first click turns vibration off, as the unchecked switch found later shows; the
        // second click turns it back on.
        main.findViewById<SwitchMaterial>(R.id.swMobileVibrate).performClick()
        openSoiled(main)
        AppDriver.sendTags("E28011700000VIB1")
        AppDriver.waitUntil { count(main) == "1" }
        assertEquals(0L, vibrator.milliseconds)

        openSettings(main)
        assertFalse(main.findViewById<SwitchMaterial>(R.id.swMobileVibrate).isChecked)
        main.findViewById<SwitchMaterial>(R.id.swMobileVibrate).performClick()
        openSoiled(main)
        AppDriver.sendTags("E28011700000VIB2")
        AppDriver.waitUntil { count(main) == "1" }
        assertEquals(50L, vibrator.milliseconds)
    }

    @Test
    fun readTimeWindowDropsATagReadAgainWithinIt() {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("basic", "basic1")
        // Appends System.nanoTime modulo 100000, without zero padding, so the EPC differs from one
        // run to the next.
        val epc = "E2801170000" + System.nanoTime() % 100000

        openSettings(main)
        main.findViewById<View>(R.id.btnReadTime).performClick()
        SettingsDriver.waitForScreen(main, ReadTimeSettingsFragment::class.java)
        // Switches on the soiled return window and sets it to 5; Save must show saved_change
        // before the counting screen is used.
        main.findViewById<SwitchMaterial>(R.id.swSoiledReturn).performClick()
        main.findViewById<TextView>(R.id.etSoiledReturn).text = "5"
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == app.getString(R.string.saved_change) }

        openSoiled(main)
        AppDriver.sendTags(epc)
        AppDriver.waitUntil { count(main) == "1" }

        // read again on a new soiled count within 5 minutes: dropped; an unread tag still counts
        AppDriver.openFromDrawer(main, R.id.nav_home)
        openSoiled(main)
        // Of the repeated tag and the new tag epc + "1", only the new one may count, so the total
        // must reach 1; settle then lets any late read arrive before the total is checked to still
        // be 1.
        AppDriver.sendTags(epc, epc + "1")
        AppDriver.waitUntil { count(main) == "1" }
        settle()
        assertEquals("1", count(main))
    }

    @Test
    fun logsScreenListsALoggedExceptionAndSettingsSendsIt() {
        val main = AppDriver.logIn("basic", "basic1")
        // The crash is logged only after any sync has finished.
        AppDriver.waitUntil { !app.isSyncing }
        crash("settings-test crash")

        openSettings(main)
        // The count comes straight from the database, since other logs may exist, and the label
        // must show that same number through unsent_exception.
        val unsent = DatabaseHelper.getInstance(app).GetUnsentLogs().size
        assertTrue(unsent >= 1)
        assertEquals(app.getString(R.string.unsent_exception, unsent),
            main.findViewById<TextView>(R.id.tvUnsentExcCount).text.toString())

        main.findViewById<View>(R.id.btnShowLogs).performClick()
        SettingsDriver.waitForScreen(main, LogsFragment::class.java)
        val logs = main.findViewById<RecyclerView>(R.id.rvLogs)
        AppDriver.waitUntil { logs.childCount > 0 }
        val first = logs.getChildAt(0)
        assertTrue(first.findViewById<TextView>(R.id.tvLogException).text.contains("settings-test crash"))
        // The first row is expected to be this crash, still unsent.
        assertEquals("Status: Unsent", first.findViewById<TextView>(R.id.tvLogSendStatus).text.toString())

        main.onBackPressedDispatcher.onBackPressed()
        SettingsDriver.waitForScreen(main, SettingsFragment::class.java)
        main.findViewById<View>(R.id.btnUnsentExc).performClick()
        // Sending must succeed; then the label drops to zero, and the server's clientlogs hold the
        // crash under user id 2.
        AppDriver.waitUntil { AppDriver.snackbarText(main) == app.getString(R.string.success) }
        assertEquals(app.getString(R.string.unsent_exception, 0),
            main.findViewById<TextView>(R.id.tvUnsentExcCount).text.toString())
        assertTrue(SettingsDriver.serverRecords("clientlogs").any {
            it.get("exception").asString.contains("settings-test crash") && it.get("userid").asInt == 2
        })

        // Reopening the logs rebuilds the list, which must now show the entry as sent.
        main.findViewById<View>(R.id.btnShowLogs).performClick()
        SettingsDriver.waitForScreen(main, LogsFragment::class.java)
        val again = main.findViewById<RecyclerView>(R.id.rvLogs)
        AppDriver.waitUntil { again.childCount > 0 }
        assertEquals("Status: Sent", again.getChildAt(0).findViewById<TextView>(R.id.tvLogSendStatus).text.toString())
    }

    @Test
    fun deletingTheDatabaseNeedsTheMasterPassword() {
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { !app.isSyncing }
        // The crash guarantees at least one log, so the test can show that a wrong password leaves
        // the logs in place.
        crash("delete-test crash")
        val db = DatabaseHelper.getInstance(app)

        openSettings(main)
        main.findViewById<View>(R.id.btnDeleteDatabase).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val layout = dialog.findViewById<TextInputLayout>(R.id.tlPassword)
        dialog.findViewById<TextView>(R.id.etPassword).text = "4321"
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        // A wrong password sets the error on tlPassword and keeps the dialog open with the logs
        // intact.
        assertEquals(app.getString(R.string.wrong_password), layout.error.toString())
        assertTrue(dialog.isShowing)
        assertTrue(db.GetLogs().isNotEmpty())

        // the master password from /apiv2/server
        dialog.findViewById<TextView>(R.id.etPassword).text = "1234"
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        assertFalse(dialog.isShowing)
        // After the delete, the log table holds a single DELETED DATABASE entry, and the unsent
        // count shows 0.
        assertEquals(listOf("DELETED DATABASE"), db.GetLogs().map { it.exception })
        assertEquals(app.getString(R.string.unsent_exception, 0),
            main.findViewById<TextView>(R.id.tvUnsentExcCount).text.toString())
    }

    @Test
    fun trustingASelfSignedServerCertificateLetsRequestsThrough() {
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { !app.isSyncing }
        crash("trust-test crash")
        val db = DatabaseHelper.getInstance(app)
        // TlsFront is built on the test server's URL and closed by use when the block ends.
        TlsFront(AppDriver.serverUrl()).use { front ->
            // the server now answers over https with a certificate of its own
            app.setApiUrl(front.url)
            openSettings(main)
            main.findViewById<View>(R.id.btnUnsentExc).performClick()
            val title = app.getString(R.string.not_private_connection)
            // The send meets the unknown certificate and brings up the not_private_connection
            // dialog; no certificate is stored until its positive button is pressed, which stores
            // exactly one.
            AppDriver.waitUntil { SettingsDriver.dialogTitled(title) != null }
            assertTrue(db.GetCertificates().isEmpty())
            SettingsDriver.dialogTitled(title)!!.findViewById<View>(R.id.btnPositive).performClick()
            assertEquals(1, db.GetCertificates().size)

            // Going home and back rebuilds settings, so the certificate list is read anew; its
            // single row must show the subject CN=127.0.0.1.
            AppDriver.openFromDrawer(main, R.id.nav_home)
            openSettings(main)
            val certificates = main.findViewById<RecyclerView>(R.id.certificate_recycler_view)
            AppDriver.waitUntil { certificates.childCount == 1 }
            assertTrue(certificates.getChildAt(0).findViewById<TextView>(R.id.tvSubject).text.contains("CN=127.0.0.1"))

            // A second send now gets through the front, as the crash record reaching clientlogs
            // shows.
            main.findViewById<View>(R.id.btnUnsentExc).performClick()
            AppDriver.waitUntil {
                SettingsDriver.serverRecords("clientlogs").any { it.get("exception").asString.contains("trust-test crash") }
            }
        }
    }

    @Test
    fun timeoutSettingsSaveTheTimeoutsRequestsUse() {
        val main = AppDriver.logIn("basic", "basic1")
        openSettings(main)
        main.findViewById<View>(R.id.btnTimeoutSettings).performClick()
        SettingsDriver.waitForScreen(main, TimeoutSettingsFragment::class.java)
        val save = main.findViewById<View>(R.id.btnSave)
        // Save starts disabled and must become enabled after both radio choices are clicked.
        assertFalse(save.isEnabled)
        main.findViewById<View>(R.id.rb90s).performClick()
        main.findViewById<View>(R.id.rbHeavy180s).performClick()
        AppDriver.waitUntil { save.isEnabled }
        save.performClick()
        // The 90 s and 180 s choices are stored in milliseconds, as 90000 and 180000.
        assertEquals(90000, app.getInt("network_timeout", 0))
        assertEquals(180000, app.getInt("heavy_network_timeout", 0))

        // Reopening the timeout screen must restore both radio choices from the stored values.
        main.onBackPressedDispatcher.onBackPressed()
        SettingsDriver.waitForScreen(main, SettingsFragment::class.java)
        main.findViewById<View>(R.id.btnTimeoutSettings).performClick()
        SettingsDriver.waitForScreen(main, TimeoutSettingsFragment::class.java)
        AppDriver.waitUntil { main.findViewById<RadioGroup>(R.id.rgTimeout).checkedRadioButtonId == R.id.rb90s }
        assertEquals(R.id.rbHeavy180s, main.findViewById<RadioGroup>(R.id.rgHeavyTimeout).checkedRadioButtonId)
    }

    @Test
    fun deviceInfoOpensFromSettings() {
        val main = AppDriver.logIn("basic", "basic1")
        openSettings(main)
        main.findViewById<View>(R.id.btnDeviceInfo).performClick()
        SettingsDriver.waitForScreen(main, InfoDeviceFragment::class.java)
        // The model line is Build.MODEL with a Model: prefix.
        assertEquals("Model: " + Build.MODEL, main.findViewById<TextView>(R.id.tvModel).text.toString())
    }
}
