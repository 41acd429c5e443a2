/*
 * Builds navigation directions from the route address task screen to two destinations. Each one
 * packs an action type and a string resource id into its arguments Bundle under the keys
 * action_type and action_name. The private data classes can be obtained only through the companion
 * factories, whose defaults match the class defaults: 3 with the soiled label and 4 with the clean
 * delivery label.
 */
package com.soltezo.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.R

class RouteAddressTaskFragmentDirections private constructor() {
  private data class ActionNavRouteAddressTaskToNavSoiled(
    val actionType: Int = 3,
    val actionName: Int = R.string.soiled
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_route_address_task_to_nav_soiled

    /**
     * A new Bundle is built on every read, so a caller that changes the returned Bundle doesn't
     * change later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("action_type", this.actionType)
        result.putInt("action_name", this.actionName)
        return result
      }
  }

  private data class ActionNavRouteAddressTaskToNavCleanDelivery(
    val actionType: Int = 4,
    val actionName: Int = R.string.clean_delivery
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_route_address_task_to_nav_clean_delivery

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("action_type", this.actionType)
        result.putInt("action_name", this.actionName)
        return result
      }
  }

  companion object {
    public fun actionNavRouteAddressTaskToNavSoiled(actionType: Int = 3, actionName: Int =
        R.string.soiled): NavDirections = ActionNavRouteAddressTaskToNavSoiled(actionType, actionName)

    public fun actionNavRouteAddressTaskToNavCleanDelivery(actionType: Int = 4, actionName: Int =
        R.string.clean_delivery): NavDirections = ActionNavRouteAddressTaskToNavCleanDelivery(actionType,
        actionName)
  }
}
