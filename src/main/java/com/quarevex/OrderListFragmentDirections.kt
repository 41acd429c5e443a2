/*
 * Builds the navigation request from the order list to the order detail screen. It pairs the
 * action's resource id with a Bundle that carries the selected order as the Int "id".
 */
package com.quarevex

import android.os.Bundle
import androidx.navigation.NavDirections
import com.R

class OrderListFragmentDirections private constructor() {
  /**
   * Private, so callers obtain it only through the companion factory as a plain NavDirections.
   */
  private data class ActionOrderListFragmentToOrderListDetailFragment(
    val id: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_orderListFragment_to_orderListDetailFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read of arguments.
        val result = Bundle()
        result.putInt("id", this.id)
        return result
      }
  }

  companion object {
    fun actionOrderListFragmentToOrderListDetailFragment(id: Int): NavDirections =
        ActionOrderListFragmentToOrderListDetailFragment(id)
  }
}
