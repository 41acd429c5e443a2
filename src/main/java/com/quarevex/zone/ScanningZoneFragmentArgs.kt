/*
 * Carries an action type and a string resource id as navigation arguments, stored in a Bundle or
 * SavedStateHandle under action_type and action_name. Missing keys fall back to 110 and
 * R.string.zone_scan, so an empty source yields the same object as the no-argument constructor.
 * Writing always puts both keys, so reading back what was written gives an equal instance.
 */
package com.quarevex.zone

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.R

/**
 * actionName holds a string resource id, as its default R.string.zone_scan shows, not display
 * text.
 */
data class ScanningZoneFragmentArgs(
    val actionType: Int = 110,
    val actionName: Int = R.string.zone_scan
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("action_type", this.actionType)
        result.putInt("action_name", this.actionName)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["action_type"] = this.actionType
        result["action_name"] = this.actionName
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanningZoneFragmentArgs {
            bundle.setClassLoader(ScanningZoneFragmentArgs::class.java.classLoader)
            val actionType: Int
            // Without this check, getInt would give 0 for an absent key instead of the default
            // 110.
            if (bundle.containsKey("action_type")) {
                actionType = bundle.getInt("action_type")
            } else {
                actionType = 110
            }

            val actionName: Int
            // An absent action_name would otherwise read as 0, which is never a valid resource id,
            // so the check keeps R.string.zone_scan.
            if (bundle.containsKey("action_name")) {
                actionName = bundle.getInt("action_name")
            } else {
                actionName = R.string.zone_scan
            }

            return ScanningZoneFragmentArgs(actionType, actionName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ScanningZoneFragmentArgs {
            val actionType: Int
            if (savedStateHandle.contains("action_type")) {
                // A present but null action_type is rejected with IllegalArgumentException rather
                // than treated as missing.
                actionType = savedStateHandle.get<Int>("action_type") ?: throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
            } else {
                actionType = 110
            }

            val actionName: Int
            if (savedStateHandle.contains("action_name")) {
                // A present but null action_name throws IllegalArgumentException rather than
                // reverting to R.string.zone_scan.
                actionName = savedStateHandle.get<Int>("action_name") ?: throw IllegalArgumentException("Argument \"action_name\" of type reference does not support null values")
            } else {
                actionName = R.string.zone_scan
            }

            return ScanningZoneFragmentArgs(actionType, actionName)
        }
    }
}
