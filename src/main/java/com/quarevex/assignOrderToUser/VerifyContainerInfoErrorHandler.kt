/*
 * Shows a barcode verification failure in a snackbar, or the default verification-failed text when
 * the message is null.
 */
package com.quarevex.assignOrderToUser

import com.R

internal class VerifyContainerInfoErrorHandler(private val fragment: AssignOrderToUserFragment) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        fragment.ShowMessageSnackBar(msg ?: fragment.getString(R.string.barcode_verification_failed))
    }
}
