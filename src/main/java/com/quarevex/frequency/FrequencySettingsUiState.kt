/*
 * Frequency screen state: the selected region, the region it loaded with, whether they differ, and
 * loading.
 */
package com.quarevex.frequency

data class FrequencySettingsUiState(
    val currentRegion: FrequencyRegion? = null,
    val initialRegion: FrequencyRegion? = null,
    val isChanged: Boolean = false,
    val isLoading: Boolean = false,
)
