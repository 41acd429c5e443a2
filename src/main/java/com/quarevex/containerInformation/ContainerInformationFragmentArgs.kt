/*
 * Carries the single integer orderId argument between navigation and the screen. It writes the
 * value to and reads it from a Bundle or a SavedStateHandle under the same "orderId" key, so each
 * reader can load what its matching writer stored.
 */
package com.quarevex.containerInformation

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ContainerInformationFragmentArgs(
  val orderId: Int = 0,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("orderId", this.orderId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("orderId", this.orderId)
    return result
  }

  public companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ContainerInformationFragmentArgs {
      bundle.classLoader = ContainerInformationFragmentArgs::class.java.classLoader
      val __orderId : Int
      // A missing key yields 0, the same as the constructor default, so absent and explicit 0
      // cannot be told apart.
      if (bundle.containsKey("orderId")) {
        __orderId = bundle.getInt("orderId")
      } else {
        __orderId = 0
      }
      return ContainerInformationFragmentArgs(__orderId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ContainerInformationFragmentArgs {
      val __orderId : Int?
      if (savedStateHandle.contains("orderId")) {
        __orderId = savedStateHandle["orderId"]
        // A key that is present but holds null is rejected with an exception rather than mapped to
        // 0.
        if (__orderId == null) {
          throw IllegalArgumentException("Argument \"orderId\" of type integer does not support null values")
        }
      } else {
        __orderId = 0
      }
      return ContainerInformationFragmentArgs(__orderId)
    }
  }
}
