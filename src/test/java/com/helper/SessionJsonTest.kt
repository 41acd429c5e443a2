/*
 * Checks the upload JSON that ConverterHelper.getSessionJson builds from a SessionItem. Dates must
 * come out in TimeHelper.LONG_TIME_PATTERN, EPC lists as arrays, address ids under officeids, and
 * "packages" only once the session has some.
 */
package com.helper

import com.belvotia.SessionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SessionJsonTest {

    @Test
    fun sessionGoesUpWithItsDatesAsTextAndItsListsAsArrays() {
        // Parsing with the converter's own pattern lets the test expect the same text back,
        // milliseconds included, e.g. ".120".
        val format = SimpleDateFormat(TimeHelper.LONG_TIME_PATTERN, Locale.US)
        val session = SessionItem().apply {
            actionType = 4
            setStartDate(format.parse("2026-03-05T14:07:09.120"))
            setEndDate(format.parse("2026-03-05T14:09:00.000"))
            epcList = listOf("E1", "E2")
            unknownEpcList = listOf("X1")
            addressIds.add(7)
        }

        val json = ConverterHelper.getSessionJson(session)
        assertEquals("2026-03-05T14:07:09.120", json.getString("starttime"))
        assertEquals("2026-03-05T14:09:00.000", json.getString("endtime"))
        assertEquals(listOf("E1", "E2"), List(2) { json.getJSONArray("actions").getString(it) })
        assertEquals("X1", json.getJSONArray("unknownactions").getString(0))
        assertEquals(7, json.getJSONArray("officeids").getInt(0))
        // With action type 4 the JSON is expected to mark the session as a clean delivery.
        assertTrue(json.getBoolean("isCleanDelivery"))
        assertFalse(json.has("packages"))

        // "packages" was absent while the list was unset; once set, it must appear as an array.
        session.packages = listOf(31)
        assertEquals(31, ConverterHelper.getSessionJson(session).getJSONArray("packages").getInt(0))
    }
}
