/*
 * Carries two integer navigation arguments: "action_type", which defaults to 91, and
 * "action_name", which defaults to the string resource R.string.repair_return. Each key falls back
 * to its default on its own. Both the Bundle pair and the SavedStateHandle pair use the same key
 * names, so a round trip through either gives an equal data class.
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.R
import kotlin.jvm.JvmStatic

data class InventoryByAddressFragmentArgs(
  val actionType: Int = 91,
  val actionName: Int = R.string.repair_return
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
    fun fromBundle(bundle: Bundle): InventoryByAddressFragmentArgs {
      bundle.classLoader = InventoryByAddressFragmentArgs::class.java.classLoader
      val __actionType : Int
      if (bundle.containsKey("action_type")) {
        // Once the key is present, its value is used as is. Bundle.getInt gives 0, not 91, if the
        // key holds a non-Int value.
        __actionType = bundle.getInt("action_type")
      } else {
        __actionType = 91
      }
      val __actionName : Int
      if (bundle.containsKey("action_name")) {
        // An empty Bundle yields (91, R.string.repair_return), the same as the constructor's
        // defaults.
        __actionName = bundle.getInt("action_name")
      } else {
        __actionName = R.string.repair_return
      }
      return InventoryByAddressFragmentArgs(__actionType, __actionName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): InventoryByAddressFragmentArgs {
      val __actionType : Int?
      if (savedStateHandle.contains("action_type")) {
        __actionType = savedStateHandle["action_type"]
        // A key present with null is refused here, while a missing key falls through to 91 below.
        if (__actionType == null) {
          throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
        }
      } else {
        __actionType = 91
      }
      val __actionName : Int?
      if (savedStateHandle.contains("action_name")) {
        __actionName = savedStateHandle["action_name"]
        if (__actionName == null) {
          throw IllegalArgumentException("Argument \"action_name\" of type reference does not support null values")
        }
      } else {
        __actionName = R.string.repair_return
      }
      return InventoryByAddressFragmentArgs(__actionType, __actionName)
    }
  }
}
