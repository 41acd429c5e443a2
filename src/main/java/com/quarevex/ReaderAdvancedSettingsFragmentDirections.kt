/*
 * Offers the two argument-less navigation actions from advanced reader settings, one to frequency
 * settings and one to temperature settings. Each wraps only its action resource id in
 * ActionOnlyNavDirections, so no Bundle arguments are passed.
 */
package com.quarevex

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.R

class ReaderAdvancedSettingsFragmentDirections private constructor() {
  companion object {
    fun actionNavAdvancedSettingsToNavFrequencySettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_advanced_settings_to_nav_frequency_settings)

    fun actionNavAdvancedSettingsToNavTemperatureSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_advanced_settings_to_nav_temperature_settings)
  }
}
