package com.quarevex.temperature

// UI State
data class TemperatureUiState(
    val temperature: Int? = null,
    val isLoading: Boolean = false,
    val lastUpdate: Long = 0
)
