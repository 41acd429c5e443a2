/*
 * Holds two navigation arguments and converts them to and from Bundle and SavedStateHandle under
 * the keys action_type and repaired_value. Reading falls back to 112 and true whenever a key is
 * absent, so an empty Bundle or handle yields AddAssetFragmentArgs(112, true). Writing stores both
 * keys every time, so a round trip through either container gives back an equal instance.
 */
package com.quarevex.zone

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * These defaults must stay equal to the fallbacks in fromBundle and fromSavedStateHandle, or a
 * constructed instance and one read from an empty source would differ.
 */
data class AddAssetFragmentArgs(
    val actionType: Int = 112,
    val repairedValue: Boolean = true
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("action_type", this.actionType)
        result.putBoolean("repaired_value", this.repairedValue)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["action_type"] = this.actionType
        result["repaired_value"] = this.repairedValue
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddAssetFragmentArgs {
            bundle.setClassLoader(AddAssetFragmentArgs::class.java.classLoader)
            val actionType: Int
            // The key is checked first because getInt returns 0 for a missing key, which would
            // silently replace the default 112.
            if (bundle.containsKey("action_type")) {
                actionType = bundle.getInt("action_type")
            } else {
                actionType = 112
            }

            val repairedValue: Boolean
            if (bundle.containsKey("repaired_value")) {
                // getBoolean gives false for a missing key, so without this check an absent key
                // would flip the default true to false.
                repairedValue = bundle.getBoolean("repaired_value")
            } else {
                repairedValue = true
            }

            return AddAssetFragmentArgs(actionType, repairedValue)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddAssetFragmentArgs {
            val actionType: Int
            if (savedStateHandle.contains("action_type")) {
                // A key that is present but mapped to null throws IllegalArgumentException instead
                // of falling back to 112; only an absent key uses the default.
                actionType = savedStateHandle.get<Int>("action_type") ?: throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
            } else {
                actionType = 112
            }

            val repairedValue: Boolean
            if (savedStateHandle.contains("repaired_value")) {
                // Same rule as action_type: a stored null throws, while an absent key yields true.
                repairedValue = savedStateHandle.get<Boolean>("repaired_value") ?: throw IllegalArgumentException("Argument \"repaired_value\" of type boolean does not support null values")
            } else {
                repairedValue = true
            }

            return AddAssetFragmentArgs(actionType, repairedValue)
        }
    }
}
