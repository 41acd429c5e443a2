/*
 * Pairs each current timeout with its initial value, so edits can be compared against the starting
 * point.
 */
package com.quarevex.timeoutsettings

data class TimeoutSettingsUiState(

    val currentTimeout: Int = 60000,

    val currentHeavyTimeout:Int = 60000,

    val initialTimeout: Int = 60000,

    val initialHeavyTimeout: Int = 60000,

    val isChanged: Boolean = false
)
