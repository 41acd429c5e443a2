/*
 * Two Robolectric tests of the synchronisation screen after an offline login. The first walks the
 * delete-database dialog. A wrong password must leave an error on the dialog and the stored
 * addresses in place. The right one must empty the addresses and reset the last-sync label. The
 * second posts a sync status from a background thread, then destroys the activity and drains the
 * main looper, with no assertion of its own.
 */
package com.quarevex

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.R
import com.database.DatabaseHelper
import com.google.android.material.textfield.TextInputLayout
import com.sellebex.Constants
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** The synchronisation screen's database deletion, behind the server's master password. */
@RunWith(RobolectricTestRunner::class)
class SynchronizationTest {

    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun deletingTheLocalDatabaseNeedsTheMasterPassword() {
        val main = CountingDriver.logInOffline("hospital", "hospital1").get()
        CountingDriver.open(main, R.id.nav_synchronization)
        val database = DatabaseHelper.getInstance(app)
        assertTrue(database.GetAddresses().isNotEmpty())

        main.findViewById<View>(R.id.btnDeleteDatabase).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPassword).setText("0000")
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        assertEquals(main.getString(R.string.wrong_password), dialog.findViewById<TextInputLayout>(R.id.tlPassword).error)
        assertTrue(database.GetAddresses().isNotEmpty())

        dialog.findViewById<EditText>(R.id.etPassword).setText("1234")
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        // Deletion completes asynchronously, so the table is checked only after the completion
        // snackbar appears.
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.delete_completed) }
        assertTrue(database.GetAddresses().isEmpty())
        assertEquals(main.getString(R.string.sync_date_unknown), main.findViewById<TextView>(R.id.tvLastSyncDate).text.toString())
    }

    @Test
    fun aSyncEventPostedAsTheAppIsLeftIsDropped() {
        val controller = CountingDriver.logInOffline("hospital", "hospital1")
        CountingDriver.open(controller.get(), R.id.nav_synchronization)

        // the sync's worker thread reports progress just before the screen and its activity close
        thread { app.syncStatusChanged(Constants.SyncEnum.DATA_GETTING, "1/7") }.join()
        controller.pause().stop().destroy()
        // Idling runs whatever the background call left on the main looper, now after the activity
        // is gone; the test fails only if handling it throws.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
