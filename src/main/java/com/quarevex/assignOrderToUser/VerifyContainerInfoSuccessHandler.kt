package com.quarevex.assignOrderToUser

import com.R

/**
 * info is written into the dialog; msg only changes the snackbar text.
 */
internal class VerifyContainerInfoSuccessHandler(private val fragment: AssignOrderToUserFragment, private val info: String) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        // Fill the verified value into the manual barcode dialog if it is still open
        fragment.currentBarcodeDialogBinding?.let { binding ->
            if (fragment.currentBarcodeDialog?.isShowing == true) {
                binding.textInputEditText.setText(info)
            }
        }
        // Shown whether or not the dialog was filled.
        fragment.ShowMessageSnackBar(msg ?: fragment.getString(R.string.barcode_verification_success))
    }
}
