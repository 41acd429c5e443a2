/*
 * Creates the navigation directions that leave the assign-order-to-user screen. The action to
 * parked orders carries no arguments and uses ActionOnlyNavDirections. The action to container
 * information builds a Bundle holding the order id under "orderId".
 */
package com.quarevex.assignOrderToUser

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.R

class AssignOrderToUserFragmentDirections private constructor() {
  private data class ActionNavAssignOrderToUserToNavContainerInformation(
    public val orderId: Int = 0
  ) : NavDirections {
    public override val actionId: Int = R.id.action_nav_assign_order_to_user_to_nav_container_information

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putInt("orderId", this.orderId)
        return result
      }
  }

  public companion object {
    public fun actionAssignOrderToUserFragmentToParkedOrdersFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_assignOrderToUserFragment_to_parkedOrdersFragment)

    /**
     * orderId defaults to 0 and is passed through unchecked, so a caller that omits it navigates
     * with order id 0.
     */
    public fun actionNavAssignOrderToUserToNavContainerInformation(orderId: Int = 0):
        NavDirections = ActionNavAssignOrderToUserToNavContainerInformation(orderId)
  }
}
