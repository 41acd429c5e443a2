/*
 * Holds the required integer navigation argument "id" and converts it to and from a Bundle or a
 * SavedStateHandle under that key. Both readers throw IllegalArgumentException when the key is
 * absent, and the SavedStateHandle reader also rejects a stored null. The two writers store the
 * value under the same key, so each writer's output can be read back by its matching reader.
 */
package com.quarevex

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OrderListDetailFragmentArgs(
    val id: Int
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("id", this.id)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrderListDetailFragmentArgs {
            bundle.classLoader = OrderListDetailFragmentArgs::class.java.classLoader
            val __id :Int
            if (bundle.containsKey("id")) {
                // containsKey is checked first because getInt returns 0 for a missing key, which
                // could not be told apart from a real id of 0.
                __id = bundle.getInt("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return OrderListDetailFragmentArgs(__id)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OrderListDetailFragmentArgs {
            val __id : Int?
            if (savedStateHandle.contains("id")) {
                // contains is true even when null is stored under the key, so null needs its own
                // check.
                __id = savedStateHandle["id"]
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return OrderListDetailFragmentArgs(__id)
        }
    }
}
