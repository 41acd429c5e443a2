package com.quarevex.timeoutsettings

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TimeoutSettingsViewModel:ViewModel() {


    /**
     * Single source of state; update applies each change atomically, so concurrent edits cannot
     * drop a value.
     */
    private val _uiState = MutableStateFlow(TimeoutSettingsUiState())
    val uiState: StateFlow<TimeoutSettingsUiState> = _uiState.asStateFlow()

    /**
     * Sets both the current and the initial values and clears the changed flag.
     */
    fun initialize(timeout: Int,heavyTimeout:Int) {
        // Resets the baseline, so later edits are compared against these values.
        _uiState.update { currentState ->
            currentState.copy(
                currentTimeout = timeout,
                currentHeavyTimeout = heavyTimeout,
                initialTimeout = timeout,
                initialHeavyTimeout = heavyTimeout,
                isChanged = false
            )
        }
    }

    /**
     * Updates the timeout and marks the state changed if either value differs from its initial one.
     */
    fun updateTimeout(timeout: Int) {
        // Checks the new timeout but the stored heavy timeout, so reverting one value keeps
        // isChanged true while the other still differs.
        _uiState.update { currentState ->
            currentState.copy(
                currentTimeout = timeout,
                isChanged =timeout != currentState.initialTimeout || currentState.currentHeavyTimeout != currentState.initialHeavyTimeout
            )
        }
    }

    /**
     * Updates the heavy timeout and marks the state changed if either value differs from its initial one.
     */
    fun updateHeavyTimeout(heavyTimeout: Int) {
        // Mirrors updateTimeout with the roles of the two values swapped.
        _uiState.update { currentState ->
            currentState.copy(
                currentHeavyTimeout = heavyTimeout,
                isChanged =currentState.currentTimeout != currentState.initialTimeout || heavyTimeout != currentState.initialHeavyTimeout
            )
        }
    }


}
