/*
 * Carries two integer navigation arguments: "action_type", which defaults to 4, and "action_name",
 * which defaults to the string resource R.string.green_garments. Each key is written and read on
 * its own, so either one can be missing and take its own default. toBundle pairs with fromBundle
 * and toSavedStateHandle pairs with fromSavedStateHandle as round trips over the same key names.
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.R
import kotlin.jvm.JvmStatic

data class GreenGarmentFragmentArgs(
  val actionType: Int = 4,
  val actionName: Int = R.string.green_garments
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("action_type", this.actionType)
    result.putInt("action_name", this.actionName)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("action_type", this.actionType)
    result.set("action_name", this.actionName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GreenGarmentFragmentArgs {
      bundle.classLoader = GreenGarmentFragmentArgs::class.java.classLoader
      val __actionType : Int
      // Only a missing key uses the default, so a Bundle holding just action_type = 7 gives (7,
      // R.string.green_garments).
      if (bundle.containsKey("action_type")) {
        __actionType = bundle.getInt("action_type")
      } else {
        __actionType = 4
      }
      val __actionName : Int
      if (bundle.containsKey("action_name")) {
        __actionName = bundle.getInt("action_name")
      } else {
        __actionName = R.string.green_garments
      }
      return GreenGarmentFragmentArgs(__actionType, __actionName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GreenGarmentFragmentArgs {
      val __actionType : Int?
      if (savedStateHandle.contains("action_type")) {
        __actionType = savedStateHandle["action_type"]
        // A key that is present but holds null throws IllegalArgumentException instead of taking
        // the default 4.
        if (__actionType == null) {
          throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
        }
      } else {
        __actionType = 4
      }
      val __actionName : Int?
      if (savedStateHandle.contains("action_name")) {
        __actionName = savedStateHandle["action_name"]
        if (__actionName == null) {
          // The same null rule covers action_name, and it is checked only after action_type has
          // passed.
          throw IllegalArgumentException("Argument \"action_name\" of type reference does not support null values")
        }
      } else {
        __actionName = R.string.green_garments
      }
      return GreenGarmentFragmentArgs(__actionType, __actionName)
    }
  }
}
