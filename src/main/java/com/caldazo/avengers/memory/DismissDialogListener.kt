/*
 * Closes the message dialog whichever button is pressed, for dialogs that only inform the user.
 */
package com.caldazo.avengers.memory

import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog

class DismissDialogListener(private val dialog: MessageDialog): ConfirmDialogListener {
    override fun onPositive() {
        dialog.dismiss()
    }

    override fun onNegative() {
        dialog.dismiss()
    }
}
