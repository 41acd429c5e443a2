/*
 * Holds the temperature screen state in a StateFlow that starts in loading with no reading.
 * updateTemperature stores a reading, clears loading and stamps the time, which shouldFetch
 * compares against, while resetThrottle zeroes that stamp.
 */
package com.quarevex.temperature

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TemperatureViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(TemperatureUiState(isLoading = true))
    val uiState: StateFlow<TemperatureUiState> = _uiState.asStateFlow()

    fun updateTemperature(temp: Int) {
        _uiState.update { 
            it.copy(temperature = temp, isLoading = false, lastUpdate = System.currentTimeMillis()) 
        }
    }

    fun setLoading(isLoading: Boolean) {
        _uiState.update { it.copy(isLoading = isLoading) }
    }

    // True once at least a minute has passed since the last update
    fun shouldFetch(): Boolean {
        // While lastUpdate is 0, the gap is the full epoch time, so this is true.
        return (System.currentTimeMillis() - _uiState.value.lastUpdate) >= 60_000
    }
    
    fun resetThrottle() {
        _uiState.update { it.copy(lastUpdate = 0) }
    }
}
