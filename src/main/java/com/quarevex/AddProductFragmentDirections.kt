/*
 * Builds the navigation action that leads to the manufacturer-or-spec destination with one
 * ProductInfo argument. The outer class has only a private constructor, so callers use the
 * companion factory, which wraps the value in a private NavDirections that builds a new Bundle on
 * each read of arguments.
 */
package com.quarevex

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.R
import com.sellebex.Constants.ProductInfo
import java.io.Serializable

class AddProductFragmentDirections private constructor() {
  private data class ActionNavTagReplacementToManufacturerOrSpecFragment(
    val productInfoType: ProductInfo
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_tag_replacement_to_manufacturerOrSpecFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The checks test the ProductInfo class, not the value, so every call takes the same
        // branch. Parcelable is tried before Serializable, and a type that is neither makes
        // reading arguments throw UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(ProductInfo::class.java)) {
          result.putParcelable("productInfoType", this.productInfoType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProductInfo::class.java)) {
          result.putSerializable("productInfoType", this.productInfoType as Serializable)
        } else {
          throw UnsupportedOperationException(ProductInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionNavTagReplacementToManufacturerOrSpecFragment(productInfoType: ProductInfo):
        NavDirections = ActionNavTagReplacementToManufacturerOrSpecFragment(productInfoType)
  }
}
