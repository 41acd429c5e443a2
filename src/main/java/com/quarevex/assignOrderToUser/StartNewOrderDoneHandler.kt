/*
 * When starting a new order completes, it reloads the ongoing assign order.
 */
package com.quarevex.assignOrderToUser

internal class StartNewOrderDoneHandler(private val fragment: AssignOrderToUserFragment) : () -> Unit {
    override fun invoke() {
        fragment.getOngoingAssignOrder()
    }
}
