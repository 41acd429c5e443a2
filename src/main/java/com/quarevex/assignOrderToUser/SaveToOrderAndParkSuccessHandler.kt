/*
 * When a save-and-park succeeds, it shows the message or a default saved text, deletes the stored
 * assign order, then calls parkedToOrder.
 */
package com.quarevex.assignOrderToUser

import com.R

internal class SaveToOrderAndParkSuccessHandler(private val fragment: AssignOrderToUserFragment) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        fragment.ShowMessageSnackBar(msg ?: fragment.getString(R.string.the_order_has_been_successfully_saved))
        // The stored assign order is removed before parkedToOrder runs.
        fragment.deleteAssignOrderFromDatabase()
        fragment.parkedToOrder()
    }
}
