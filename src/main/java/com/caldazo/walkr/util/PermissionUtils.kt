/*
 * Checks several special-access permissions and runs a dialog flow for overlay access. The
 * Bluetooth, overlay and write-settings checks count API levels before the permission existed as
 * granted. requestOverlayPermission shows a MessageDialog only when overlay access is missing. Its
 * PermissionCallback then either starts PermissionActivity with the overlay settings action as an
 * extra and dismisses the dialog, or simply dismisses it.
 */
package com.caldazo.walkr.util

import android.Manifest
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.view.PermissionActivity
import com.caldazo.floating.clock.timer.R.string as StringRes

object PermissionUtils {
    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so earlier versions return
     * true without checking.
     */
    fun hasBluetoothConnectPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) ==
                PackageManager.PERMISSION_GRANTED

    fun hasOverlayPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    fun hasWriteSettingsPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)

    /** Usage access counts as granted when a query returns any stats; checked on API 22 and above. */
    fun hasUsageStatsPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Stats are queried from time 0 up to now. A null or empty list is read as access not
            // granted.
            val usageStatsList = usm.queryUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                0,
                System.currentTimeMillis()
            )
            return usageStatsList != null && usageStatsList.isNotEmpty()
        }
        // Below API 22 this check always reports false.
        return false
    }

    /**
     * Shows an overlay-permission dialog. Returns `true` if the dialog was shown
     * (permission not yet granted), `false` if already granted.
     */
    fun requestOverlayPermission(context: Context, reasonResId: Int): Boolean {
        if (!hasOverlayPermission(context)) {
            val dialog = MessageDialog(
                context.getString(StringRes.overlay_permission_title),
                context.getString(reasonResId),
                true,
            )
            dialog.setListener(PermissionCallback(context, dialog))
            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            dialog.showIn(context as FragmentActivity)
            return true
        }
        return false
    }

    private class PermissionCallback(
        private val context: Context,
        private val dialog: MessageDialog,
    ) : ConfirmDialogListener {
        override fun onPositive() {
            val intent = Intent(context, PermissionActivity::class.java)
            // The overlay settings action string is passed under the key "permission_name".
            intent.putExtra("permission_name", Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            context.startActivity(intent)
            // The dialog is dismissed after the activity is started.
            dialog.dismiss()
        }

        override fun onNegative() {
            dialog.dismiss()
        }
    }
}
