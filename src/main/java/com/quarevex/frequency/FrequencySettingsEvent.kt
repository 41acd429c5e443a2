/*
 * One-off events for the frequency settings screen; only a failed read exists.
 */
package com.quarevex.frequency

sealed interface FrequencySettingsEvent {
    data object ReadFailed : FrequencySettingsEvent
}
