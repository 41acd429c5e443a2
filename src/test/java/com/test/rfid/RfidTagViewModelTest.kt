/*
 * Checks that RfidTagViewModel turns a series of tag reads into one map entry per EPC with a read
 * count, and that its sorted list holds the same EPCs.
 */
package com.test.rfid

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RfidTagViewModelTest {

    @Test
    fun countsUniqueAndRepeatedReads() {
        val viewModel = RfidTagViewModel()
        // Four reads: E200A twice, E200B once and a null, which the asserts expect to add no
        // entry, so the map ends with two keys.
        listOf("E200A", "E200B", "E200A", null).forEach { viewModel.addNewTag(it) }
        ShadowLooper.idleMainLooper()

        val state = viewModel.uiState.value
        assertEquals(2, state.rfidTagMap.size)
        assertEquals(2, state.rfidTagMap.getValue("E200A").readCount)
        assertEquals(1, state.rfidTagMap.getValue("E200B").readCount)
        assertEquals(setOf("E200A", "E200B"), state.sortedList.map { it.epc }.toSet())
    }
}
