/*
 * Shows details of one installed package whose name arrives in the "app_info" extra.
 * DeviceManager.loadAppInfo hands an AppInfo to bindAppInfo, which fills the text fields, formats
 * the APK size, and gives a row to each non-empty component list (files, activities, services,
 * receivers, providers) and hides each empty one. The uninstall, open and settings buttons each
 * finish the activity after they act.
 */
package com.caldazo.avengers.app

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import adapter.ValueFormatter
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.sheet.SheetTextInfo
import com.caldazo.walkr.base.SwipeActivity
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.IntentHelper

class AppDetailActivity : SwipeActivity() {

    override fun getContentLayout(): Int {
        return LayoutRes.activityAppDetail
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // If the extra is missing, the !! on the next line throws NullPointerException.
        val packageName = intent.getStringExtra("app_info")
        // The views are filled only when DeviceManager invokes this callback with the loaded
        // AppInfo.
        DeviceManager.loadAppInfo(packageName!!) { app: DeviceManager.AppInfo -> bindAppInfo(app) }
    }

    private fun bindAppInfo(app: DeviceManager.AppInfo) {
        findViewById<ThemeTextView>(ResourceIds.appName).text = app.appName
        findViewById<ThemeTextView>(ResourceIds.appPackage).text = app.packageName
        findViewById<ThemeTextView>(ResourceIds.appVersion).text = app.versionName
        findViewById<ThemeTextView>(ResourceIds.appInstallDate).text = app.installDate
        findViewById<ThemeTextView>(ResourceIds.appDataDir).text = app.dataDir
        findViewById<ThemeTextView>(ResourceIds.appApkPath).text = app.apkPath
        findViewById<ThemeTextView>(ResourceIds.appUpdateDate).text = app.lastUpdateDate
        // apkSize is converted to a readable size string by ValueFormatter.formatBytes.
        findViewById<ThemeTextView>(ResourceIds.appApkSize).text = ValueFormatter.formatBytes(app.apkSize)

        // For example, 3 files give the label "Files 3", and a tap opens a sheet listing the three
        // names one per line. An empty list hides the whole container, so no row with a count of 0
        // is ever shown.
        if (app.files.isNotEmpty()) {
            findViewById<ThemeTextView>(ResourceIds.appFiles).text = getString(StringRes.files) + " " + app.files.size
            findViewById<View>(ResourceIds.appFilesContainer).setOnClickListener {
                SheetTextInfo(this, app.files.joinToString("\n")).show(
                    this
                )
            }
        } else {
            findViewById<View>(ResourceIds.appFilesContainer).visibility = View.GONE
        }

        // Activities, services, receivers and providers below use the same show-count-or-hide
        // pattern with their own views.
        if (app.activities.isNotEmpty()) {
            findViewById<ThemeTextView>(ResourceIds.appActivities).text = getString(StringRes.activities) + " " + app.activities.size
            findViewById<View>(ResourceIds.appActivitiesContainer).setOnClickListener {
                SheetTextInfo(this, app.activities.joinToString("\n")).show(
                    this
                )
            }
        } else {
            findViewById<View>(ResourceIds.appActivitiesContainer).visibility = View.GONE
        }

        if (app.services.isNotEmpty()) {
            findViewById<ThemeTextView>(ResourceIds.appServices).text = getString(StringRes.services) + " " + app.services.size
            findViewById<View>(ResourceIds.appServicesContainer).setOnClickListener {
                SheetTextInfo(this, app.services.joinToString("\n")).show(
                    this
                )
            }
        } else {
            findViewById<View>(ResourceIds.appServicesContainer).visibility = View.GONE
        }

        if (app.receivers.isNotEmpty()) {
            findViewById<ThemeTextView>(ResourceIds.appReceivers).text = getString(StringRes.receivers) + " " + app.receivers.size
            findViewById<View>(ResourceIds.appReceiversContainer).setOnClickListener {
                SheetTextInfo(this, app.receivers.joinToString("\n")).show(
                    this
                )
            }
        } else {
            findViewById<View>(ResourceIds.appReceiversContainer).visibility = View.GONE
        }

        if (app.providers.isNotEmpty()) {
            findViewById<ThemeTextView>(ResourceIds.appProviders).text = getString(StringRes.providers) + " " + app.providers.size
            findViewById<View>(ResourceIds.appProvidersContainer).setOnClickListener {
                SheetTextInfo(this, app.providers.joinToString("\n")).show(
                    this
                )
            }
        } else {
            findViewById<View>(ResourceIds.appProvidersContainer).visibility = View.GONE
        }

        findViewById<View>(ResourceIds.uninstallApp).setOnClickListener {
            // The activity finishes as soon as the uninstall request starts, whatever its outcome.
            IntentHelper.uninstall(this, app.packageName)
            finish()
        }
        // if there is main activity
        if (packageManager.getLaunchIntentForPackage(app.packageName) == null) {
            findViewById<View>(ResourceIds.openApp).visibility = View.GONE
        } else {
            findViewById<View>(ResourceIds.openApp).setOnClickListener {
                // The intent is fetched again on each tap; if it is null by then, nothing starts
                // but the activity still finishes.
                packageManager.getLaunchIntentForPackage(app.packageName)?.let {
                    startActivity(it)
                }
                finish()
            }
        }
        findViewById<View>(ResourceIds.appSettings).setOnClickListener {
            // The settings screen is opened with the clicked view's context.
            AppUtils.openAppSettings(it.context, app.packageName)
            finish()
        }
        findViewById<ImageView>(ResourceIds.appIcon).setImageBitmap(app.icon)
    }

    companion object
}
