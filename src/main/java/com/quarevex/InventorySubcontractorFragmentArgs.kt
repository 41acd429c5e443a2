/*
 * Carries one integer argument, actionType, between navigation destinations, writing and reading
 * it under the key "action_type" in a Bundle or SavedStateHandle. Every read that finds no key
 * falls back to 22, the same value as the constructor default.
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class InventorySubcontractorFragmentArgs(
  public val actionType: Int = 22,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("action_type", this.actionType)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("action_type", this.actionType)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): InventorySubcontractorFragmentArgs {
      // Sets the class loader before any read so that values in the bundle unmarshal with this
      // app's classes.
      bundle.classLoader = InventorySubcontractorFragmentArgs::class.java.classLoader
      val __actionType : Int
      if (bundle.containsKey("action_type")) {
        __actionType = bundle.getInt("action_type")
      } else {
        __actionType = 22
      }
      return InventorySubcontractorFragmentArgs(__actionType)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): InventorySubcontractorFragmentArgs {
      val __actionType : Int?
      if (savedStateHandle.contains("action_type")) {
        // A key that is present but holds null is rejected instead of being replaced by the
        // default, unlike a missing key.
        __actionType = savedStateHandle["action_type"]
        if (__actionType == null) {
          throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
        }
      } else {
        __actionType = 22
      }
      return InventorySubcontractorFragmentArgs(__actionType)
    }
  }
}
