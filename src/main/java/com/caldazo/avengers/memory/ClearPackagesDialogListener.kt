/*
 * Opens the system settings page of each selected package, then closes the memory screen and the
 * dialog when the user confirms.
 */
package com.caldazo.avengers.memory

import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.util.AppUtils

class ClearPackagesDialogListener(private val packageNames: ArrayList<String>,
                                  private val activity: MemoryCleanActivity, private val dialog: MessageDialog): ConfirmDialogListener {
    override fun onPositive() {
        packageNames.forEach {
            AppUtils.openAppSettings(activity, it)
        }
        // Finishing after the settings launches means returning from settings does not land on
        // this screen.
        activity.finish()
        dialog.dismiss()
    }

    override fun onNegative() {
        dialog.dismiss()
    }
}
