/*
 * Holds two integer navigation arguments for the soiled-in-laundry screen, with defaults of 20 and
 * a string resource id. It converts them to and from a Bundle or a SavedStateHandle under the keys
 * "action_type" and "action_name". Both readers check each key on its own and use its default when
 * the key is missing. For example, input holding only "action_type" = 5 yields (5,
 * R.string.soiled_in_laundry).
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.R

public data class SoiledInLaundryFragmentArgs(
  public val actionType: Int = 20,
  public val actionName: Int = R.string.soiled_in_laundry
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("action_type", this.actionType)
    result.putInt("action_name", this.actionName)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("action_type", this.actionType)
    result.set("action_name", this.actionName)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SoiledInLaundryFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(SoiledInLaundryFragmentArgs::class.java.classLoader)
      val __actionType : Int
      if (bundle.containsKey("action_type")) {
        // A key that is present is trusted as an int; getInt returns 0 if the stored value has
        // another type.
        __actionType = bundle.getInt("action_type")
      } else {
        __actionType = 20
      }
      val __actionName : Int
      if (bundle.containsKey("action_name")) {
        __actionName = bundle.getInt("action_name")
      } else {
        __actionName = R.string.soiled_in_laundry
      }
      return SoiledInLaundryFragmentArgs(__actionType, __actionName)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        SoiledInLaundryFragmentArgs {
      // Unlike the Bundle path, a key that is present but holds null throws instead of falling
      // back to the default; only a missing key gets the default.
      val __actionType : Int?
      if (savedStateHandle.contains("action_type")) {
        __actionType = savedStateHandle["action_type"]
        if (__actionType == null) {
          throw IllegalArgumentException("Argument \"action_type\" of type integer does not support null values")
        }
      } else {
        __actionType = 20
      }
      val __actionName : Int?
      if (savedStateHandle.contains("action_name")) {
        // The value is read as Int?, so a non-integer value stored under this key is not checked
        // here.
        __actionName = savedStateHandle["action_name"]
        if (__actionName == null) {
          throw IllegalArgumentException("Argument \"action_name\" of type reference does not support null values")
        }
      } else {
        __actionName = R.string.soiled_in_laundry
      }
      return SoiledInLaundryFragmentArgs(__actionType, __actionName)
    }
  }
}
