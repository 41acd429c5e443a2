/*
 * Holds the two Int arguments of the package clean delivery destination: an action type and a
 * string resource for the action name. It converts them to and from a Bundle or a SavedStateHandle
 * under the keys "action_type" and "action_name". Any absent key falls back to the same defaults
 * as the constructor. For example, a Bundle holding only action_type = 2 yields (2,
 * R.string.clean_delivery).
 */
package com.quarevex

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.R

data class PackageCleanDeliveryFragmentArgs(
  val actionType: Int = 4,
  @StringRes
  val actionName: Int = R.string.clean_delivery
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
    fun fromBundle(bundle: Bundle): PackageCleanDeliveryFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(PackageCleanDeliveryFragmentArgs::class.java.getClassLoader())
      val __actionType : Int
      // A missing key falls back to the default; the key is only checked for presence here, not
      // for its value.
      if (bundle.containsKey("action_type")) {
        __actionType = bundle.getInt("action_type")
      } else {
        __actionType = 4
      }
      val __actionName : Int
      if (bundle.containsKey("action_name")) {
        __actionName = bundle.getInt("action_name")
      } else {
        __actionName = R.string.clean_delivery
      }
      return PackageCleanDeliveryFragmentArgs(__actionType, __actionName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        PackageCleanDeliveryFragmentArgs {
      val __actionType : Int?
      if (savedStateHandle.contains("action_type")) {
        // A key that is present but maps to null is rejected, because both properties are non-null
        // Int.
        __actionType = savedStateHandle["action_type"]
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
          throw IllegalArgumentException("Argument \"action_name\" of type reference does not support null values")
        }
      } else {
        __actionName = R.string.clean_delivery
      }
      return PackageCleanDeliveryFragmentArgs(__actionType, __actionName)
    }
  }
}
