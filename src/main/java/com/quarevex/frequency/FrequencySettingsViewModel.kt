/*
 * Keeps frequency settings state in a StateFlow that starts out loading. initialize sets both the
 * current and the initial region and ends loading. selectRegion then marks the state changed
 * whenever the choice differs from that initial region.
 */
package com.quarevex.frequency

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FrequencySettingsViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(FrequencySettingsUiState(isLoading = true))
    val uiState = _uiState.asStateFlow()

    fun initialize(region: FrequencyRegion) {
        _uiState.update {
            it.copy(
                currentRegion = region,
                initialRegion = region,
                isChanged = false,
                isLoading = false
            )
        }
    }

    /**
     * Called before initialize, this compares against a null initialRegion, so isChanged becomes
     * true while isLoading stays true.
     */
    fun selectRegion(region: FrequencyRegion) {
        _uiState.update {
            it.copy(
                currentRegion = region,
                isChanged = region != it.initialRegion,
            )
        }
    }
}
