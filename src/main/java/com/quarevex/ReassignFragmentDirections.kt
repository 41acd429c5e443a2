/*
 * Builds the navigation directions from the reassign screen to the manufacturer-or-spec screen,
 * carrying one product info value. The companion factory wraps the value in a private data class.
 * Each read of arguments packs it into a new Bundle under "productInfoType". It is stored as
 * Parcelable or Serializable depending on its class, and the getter throws if it is neither.
 */
package com.quarevex

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.R
import com.sellebex.Constants
import java.io.Serializable

class ReassignFragmentDirections private constructor() {
  private data class ActionNavReassignToNavManufacturerOrSpec(
    public val productInfoType: Constants.ProductInfo
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_nav_reassign_to_nav_manufacturer_or_spec

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The test is on the declared class, not the instance, so every call takes the same
        // branch; if ProductInfo is an enum it lands in the Serializable branch, because every
        // Java enum is Serializable.
        if (Parcelable::class.java.isAssignableFrom(Constants.ProductInfo::class.java)) {
          result.putParcelable("productInfoType", this.productInfoType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Constants.ProductInfo::class.java)) {
          result.putSerializable("productInfoType", this.productInfoType as Serializable)
        } else {
          throw UnsupportedOperationException(Constants.ProductInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionNavReassignToNavManufacturerOrSpec(productInfoType: Constants.ProductInfo):
        NavDirections = ActionNavReassignToNavManufacturerOrSpec(productInfoType)
  }
}
