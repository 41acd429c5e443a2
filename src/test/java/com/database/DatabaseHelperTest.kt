/*
 * Runs the app's DatabaseHelper under Robolectric through the application's own instance. It
 * checks a schema upgrade from version 7 that keeps old rows. It also checks how saved sessions,
 * product lookups, the soiled-reading queue and route states read back. Each test writes rows
 * through the helper's public methods, then reads them back through the helper or raw SQL.
 */
package com.database

import android.database.sqlite.SQLiteDatabase
import com.belvotia.SessionItem
import com.sellebex.Constants
import com.soltezo.item.RouteItem
import com.support.AppDriver.app
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    /**
     * A getter rather than a stored value, so every use reads app.databaseHelper again.
     */
    private val db get() = app.databaseHelper

    /**
     * Fixed start and end times 60 000 ms apart and address 7, so stored sessions compare equal to
     * what was saved.
     */
    private fun session(action: Int, epcs: List<String>, unknown: List<String> = emptyList()) = SessionItem().apply {
        actionType = action
        addressId = 7
        setStartDate(Date(1_700_000_000_000))
        setEndDate(Date(1_700_000_060_000))
        epcList = epcs
        unknownEpcList = unknown
    }

    @Test
    fun upgradeFromAnOlderVersionKeepsRowsAndAddsTheLaterSchema() {
        // Closes the helper so the file can be deleted and rebuilt at the old schema. The next db
        // call reopens it and must upgrade from version 7.
        db.close()
        val file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME)
        SQLiteDatabase.deleteDatabase(file)
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            listOf(Version0001(), Version0002(), Version0003(), Version0004(), Version0005(), Version0006(), Version0007())
                .forEach { it.up(old) }
            // Written to delivery_products; the query on package_products below expects the
            // upgrade to have carried this row over.
            old.execSQL("INSERT INTO delivery_products(epc, session_id) VALUES ('E1', 3)")
            // The MAC is stored in upper case. The lookup with "aa:bb" expects a case-insensitive
            // match, and 2000 as the loop delay of an old row.
            old.execSQL("INSERT INTO readers(mac_address, name, battery_level, power, is_connected, is_auto_connected) VALUES ('AA:BB', 'r', 50, 20, 1, 1)")
            old.version = 7
        }

        val reader = db.GetReader("aa:bb")
        assertEquals(2000, reader.loopDelay)
        assertTrue(db.InsertSession(session(4, listOf("E2"))) > 0)
        db.readableDatabase.rawQuery("SELECT COUNT(*) FROM package_products WHERE epc = 'E1'", null).use {
            it.moveToFirst(); assertEquals(1, it.getInt(0))
        }
        // The test expects the upgrade to end at schema version 24.
        assertEquals(24, db.readableDatabase.version)
    }

    @Test
    fun sessionSavedAgainReplacesItsRowAndEpcs() {
        val item = session(4, listOf("E1", "E2"), listOf("X9"))
        val id = db.InsertSession(item)
        // Giving the item its stored id makes the second InsertSession replace that row. The test
        // expects the same id back and the EPC lists replaced, not appended.
        item.id = id
        item.epcList = listOf("E1")
        item.unknownEpcList = emptyList()
        assertEquals(id, db.InsertSession(item))

        val stored = db.GetUnsentSessions().single()
        assertEquals(listOf("E1"), stored.epcList)
        assertTrue(stored.unknownEpcList.isEmpty())
        assertEquals(item.startDate, stored.startDate)
    }

    @Test
    fun productsComeBackOnePerRequestedEpcInOrder() {
        db.InsertOfflineProducts(JSONObject().put("products", JSONArray().put(
            JSONObject().put("epc", "E1").put("id", 11).put("producttypeid", 2).put("producttypename", "Towel"))))

        // "E0" is unknown and requested twice. The expected result holds one entry per distinct
        // EPC in first-request order, and the unknown one has id 0.
        val products = db.GetProducts(listOf("E0", "E1", "E0"))
        assertEquals(listOf("E0", "E1"), products.map { it.epc })
        assertEquals(11, products[1].id)
        assertEquals(0, products[0].id)
    }

    @Test
    fun soiledReadingsWaitInTheUnsentQueueApartUntilSent() {
        val delivery = db.InsertSession(session(4, listOf("E1")))
        // Action type 20 counts as unsent alongside the delivery, but only it is expected from
        // GetSoiledReading.
        db.InsertSession(session(20, listOf("E2")))
        assertEquals(2, db.GetUnsentSessionsCount())
        assertEquals(listOf(20), db.GetSoiledReading().map { it.actionType })

        // Removes only the session whose id the JSON names, leaving the action-20 session unsent.
        db.DeleteSentSession(JSONArray().put(JSONObject().put("sessionid", delivery)))
        assertEquals(listOf(20), db.GetUnsentSessions().map { it.actionType })
    }

    @Test
    fun routeStateUpdatesTheStatesColumn() {
        val route = RouteItem().apply { id = 5 }
        assertTrue(db.insertAllRoutesData(ArrayList(), listOf(route)))
        assertFalse(db.getRouteItemById(5).isEnteredKM)

        assertTrue(db.updateRouteState(5, Constants.RouteState.EnteredKM, true))
        // Setting a second state must leave the first one set, as the two checks below expect.
        assertTrue(db.updateRouteState(5, Constants.RouteState.Started, true))
        assertTrue(db.getRouteItemById(5).isEnteredKM)
        assertTrue(db.getRouteItemById(5).isStarted)
    }
}
