/*
 * Opens the system settings screen named by the "permission_name" extra and waits for the user to
 * return. It then checks the matching permission through PermissionUtils. If that permission is
 * now granted, it posts a "permission_request" ActionItem on the default EventBus. The activity
 * finishes in every case.
 */
package com.caldazo.walkr.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.model.ActionItem
import com.caldazo.walkr.util.PermissionUtils
import org.greenrobot.eventbus.EventBus

class PermissionActivity : FragmentActivity() {

    private var permissionName: String? = null

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            permissionName = intent.getStringExtra("permission_name")
            // The usage-access screen is opened without a package Uri; every other action is aimed
            // at this app's package.
            val intent = if (permissionName == Settings.ACTION_USAGE_ACCESS_SETTINGS) Intent(permissionName)
                            else Intent(permissionName, Uri.parse("package:$packageName"))
            startActivityForResult(intent, 0b10000000000)
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var hasPermission = false
        // An action outside these three leaves hasPermission false, so nothing is posted for it.
        when (permissionName) {
            Settings.ACTION_USAGE_ACCESS_SETTINGS -> hasPermission = PermissionUtils.hasUsageStatsPermission(this)
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> hasPermission = PermissionUtils.hasOverlayPermission(this)
            Settings.ACTION_MANAGE_WRITE_SETTINGS -> hasPermission = PermissionUtils.hasWriteSettingsPermission(this)
        }
        if (hasPermission) EventBus.getDefault().post(ActionItem("permission_request", permissionName))
        finish()
    }

}
