/*
 * Carries one boolean navigation argument under the key "repaired_value", which defaults to true.
 * toBundle and toSavedStateHandle write it out, and the companion's fromBundle and
 * fromSavedStateHandle read it back, so a value passed through either pair comes back equal as a
 * data class.
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AddProductFragmentArgs(
  val repairedValue: Boolean = true
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("repaired_value", this.repairedValue)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("repaired_value", this.repairedValue)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddProductFragmentArgs {
      bundle.classLoader = AddProductFragmentArgs::class.java.classLoader
      val __repairedValue : Boolean
      // Only an absent key takes the default, so fromBundle(Bundle()) equals
      // AddProductFragmentArgs() with repairedValue = true.
      if (bundle.containsKey("repaired_value")) {
        __repairedValue = bundle.getBoolean("repaired_value")
      } else {
        __repairedValue = true
      }
      return AddProductFragmentArgs(__repairedValue)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddProductFragmentArgs {
      val __repairedValue : Boolean?
      if (savedStateHandle.contains("repaired_value")) {
        __repairedValue = savedStateHandle["repaired_value"]
        // A key that is present but holds null throws IllegalArgumentException instead of falling
        // back to true.
        if (__repairedValue == null) {
          throw IllegalArgumentException("Argument \"repaired_value\" of type boolean does not support null values")
        }
      } else {
        __repairedValue = true
      }
      return AddProductFragmentArgs(__repairedValue)
    }
  }
}
