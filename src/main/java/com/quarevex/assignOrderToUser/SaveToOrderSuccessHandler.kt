/*
 * When a save succeeds, it shows the message or a default saved text, deletes the stored assign
 * order, then reloads the ongoing assign order.
 */
package com.quarevex.assignOrderToUser

import com.R

internal class SaveToOrderSuccessHandler(private val fragment: AssignOrderToUserFragment) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        fragment.ShowMessageSnackBar(msg ?: fragment.getString(R.string.the_order_has_been_successfully_saved))
        fragment.deleteAssignOrderFromDatabase()
        fragment.getOngoingAssignOrder()
    }
}
