/*
 * Carries the required productInfoType argument, a ProductInfo value, between destinations under
 * the key "productInfoType" in a Bundle or SavedStateHandle. Writing checks for Parcelable before
 * Serializable and throws UnsupportedOperationException if the type is neither. Reading requires
 * the key and a non-null value, and it throws IllegalArgumentException otherwise, since there is
 * no default.
 */
package com.quarevex

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.sellebex.Constants.ProductInfo
import java.io.Serializable

data class ManufacturerOrSpecFragmentArgs(
  public val productInfoType: ProductInfo,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The checks test the declared class, not the value, so every call takes the same branch. An
    // enum takes the Serializable branch, because java.lang.Enum implements Serializable.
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

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ProductInfo::class.java)) {
      result.set("productInfoType", this.productInfoType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ProductInfo::class.java)) {
      result.set("productInfoType", this.productInfoType as Serializable)
    } else {
      throw UnsupportedOperationException(ProductInfo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ManufacturerOrSpecFragmentArgs {
      // Set before reading so that a Parcelable value can be rebuilt with this app's classes.
      bundle.classLoader = ManufacturerOrSpecFragmentArgs::class.java.classLoader
      val __productInfoType : ProductInfo?
      if (bundle.containsKey("productInfoType")) {
        if (Parcelable::class.java.isAssignableFrom(ProductInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(ProductInfo::class.java)) {
          // The stored value is cast straight back to ProductInfo, so it must have been written as
          // that type.
          __productInfoType = bundle.get("productInfoType") as ProductInfo?
        } else {
          throw UnsupportedOperationException(ProductInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__productInfoType == null) {
          throw IllegalArgumentException("Argument \"productInfoType\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing key is an error here, unlike in InventorySubcontractorFragmentArgs, because
        // productInfoType has no constructor default.
        throw IllegalArgumentException("Required argument \"productInfoType\" is missing and does not have an android:defaultValue")
      }
      return ManufacturerOrSpecFragmentArgs(__productInfoType)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ManufacturerOrSpecFragmentArgs {
      val __productInfoType : ProductInfo?
      if (savedStateHandle.contains("productInfoType")) {
        if (Parcelable::class.java.isAssignableFrom(ProductInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(ProductInfo::class.java)) {
          // The handle's typed get yields ProductInfo? directly, so null here means the key holds
          // a null value.
          __productInfoType = savedStateHandle["productInfoType"]
        } else {
          throw UnsupportedOperationException(ProductInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__productInfoType == null) {
          throw IllegalArgumentException("Argument \"productInfoType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"productInfoType\" is missing and does not have an android:defaultValue")
      }
      return ManufacturerOrSpecFragmentArgs(__productInfoType)
    }
  }
}
