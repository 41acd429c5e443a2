/*
 * Holds RFID tag reads de-duplicated by EPC in one StateFlow, pairing a map with a newest-first
 * list built from it. addNewTag counts each read, stamps a first sighting with the current time
 * and signals it through newTagEvent after the state update. clear empties both collections, while
 * getCsvData and getTotalReadCount read the current snapshot.
 */
package com.test.rfid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.test.rfid.model.RfidTagModel
import com.test.rfid.model.RfidTagUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RfidTagViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(RfidTagUiState())
    val uiState: StateFlow<RfidTagUiState> = _uiState.asStateFlow()

    /**
     * The single buffer slot lets emit return without waiting on a slow collector, and events are
     * not replayed to collectors that subscribe later.
     */
    private val _newTagEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val newTagEvent: SharedFlow<Unit> = _newTagEvent.asSharedFlow()

    fun addNewTag(tag: String?): Job = viewModelScope.launch {
        // A null tag ends the coroutine with no state change and no event.
        tag ?: return@launch

        var isNewTag = false

        _uiState.update { current ->
            val newMap = current.rfidTagMap.toMutableMap()
            // A repeat read only raises readCount, so a third read of one EPC moves it from 2 to
            // 3.
            if (newMap.containsKey(tag)) {
                // We don't want to modify addedTimestamp because it's used to sort the list
                val existing = newMap[tag]!!
                newMap[tag] = existing.copy(
                    readCount = existing.readCount + 1
                )
            } else {
                newMap[tag] = RfidTagModel(
                    epc = tag,
                    readCount = 1,
                    addedTimestamp = System.currentTimeMillis()
                )
                isNewTag = true
            }

            current.copy(
                rfidTagMap = newMap,
                sortedList = newMap.values.sortedByDescending { it.addedTimestamp }
            )
        }

        if (isNewTag) {
            _newTagEvent.emit(Unit)
        }
    }

    fun clear() {
        _uiState.update {
            it.copy(
                rfidTagMap = emptyMap(),
                sortedList = emptyList()
            )
        }
    }

    fun getCsvData(): StringBuilder {
        return StringBuilder().apply {
            append("EPC, Read Count\n")
            // Rows follow the map's insertion order, oldest tag first, not the newest-first order
            // of sortedList.
            _uiState.value.rfidTagMap.values.forEach {
                append("${it.epc}, ${it.readCount}\n")
            }
        }
    }

    /**
     * Sums across all tags, so reads of 3 and 2 give 5, and an empty map gives 0.
     */
    fun getTotalReadCount(): Int = _uiState.value.rfidTagMap.values.sumOf { it.readCount }
}
