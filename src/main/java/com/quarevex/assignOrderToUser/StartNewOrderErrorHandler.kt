/*
 * Shows a failed new-order message in a snackbar, or the unexpected-error text when the message is
 * null.
 */
package com.quarevex.assignOrderToUser

import com.R

internal class StartNewOrderErrorHandler(private val fragment: AssignOrderToUserFragment) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        fragment.ShowMessageSnackBar(msg ?: fragment.getString(R.string.unexpected_error))
    }
}
