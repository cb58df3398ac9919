/*
 * Binds one row of the app manager list from a PackageInfo in arg1. The package name and target
 * SDK appear at once. Everything else waits for DeviceManager.getAppInfo, whose callback fills in
 * the type, label, icon and size. The same callback attaches the tap handler that opens
 * AppDetailActivity and sets the five groups: activities, services, providers, receivers and
 * permissions. Each group's visibility is set every time the callback runs.
 */
package com.caldazo.avengers.app.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageView
import com.caldazo.avengers.app.AppDetailActivity
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeTextView
import adapter.ValueFormatter
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import app.model.ModelItem

/**
 * Suppresses the lint warning about building displayed text by concatenation, as the API and count
 * labels below do.
 */
@SuppressLint("SetTextI18n")
class AppManagerItemPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        // A null model, or an arg1 that is not a PackageInfo, makes this cast throw.
        val packageInfo = model?.arg1 as PackageInfo

        view.findViewById<ThemeTextView>(ResourceIds.app_package_name).text = packageInfo.packageName
        // Shows the target SDK with a prefix: a targetSdkVersion of 33 reads "API 33".
        view.findViewById<ThemeTextView>(ResourceIds.app_target_sdk).text = "API ${packageInfo.applicationInfo.targetSdkVersion}"

        // The package name is the lookup key. Until this callback runs, the type, label, icon,
        // size and group views keep whatever they showed before.
        DeviceManager.getAppInfo(packageInfo.packageName) { appInfo ->
            view.findViewById<ThemeTextView>(ResourceIds.app_type).text = appInfo.type
            view.findViewById<ThemeTextView>(ResourceIds.app_label).text = appInfo.label
            view.findViewById<ImageView>(ResourceIds.app_icon).setImageBitmap(appInfo.icon)
            view.findViewById<ThemeTextView>(ResourceIds.app_size).text = ValueFormatter.formatBytes(appInfo.size)
            // The listener captures packageInfo from this bind, so a tap opens details for the
            // package this row currently shows.
            view.setOnClickListener {
                val intent = Intent(pContext.getContext(), AppDetailActivity::class.java)
                intent.putExtra("app_info", packageInfo.packageName)
                pContext.getContext().startActivity(intent)
            }

            // Each component group follows the same rule. An empty list hides its whole layout.
            // Otherwise the layout is shown again, as the row may be reused, and the count reads
            // the localized label, a space and the size, e.g. "<label> 12".
            if (appInfo.activityList.isNotEmpty()) {
                view.findViewById<ThemeTextView>(ResourceIds.activity_count).text = "${pContext.getString(StringRes.activities)} ${appInfo.activityList.size}"
                view.findViewById<View>(ResourceIds.activity_layout).visibility = View.VISIBLE
            } else {
                // GONE means the group takes no space in the row, rather than leaving an empty
                // gap.
                view.findViewById<View>(ResourceIds.activity_layout).visibility = View.GONE
            }
            if (appInfo.serviceList.isNotEmpty()) {
                view.findViewById<ThemeTextView>(ResourceIds.service_count).text = "${pContext.getString(StringRes.services)} ${appInfo.serviceList.size}"
                view.findViewById<View>(ResourceIds.service_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(ResourceIds.service_layout).visibility = View.GONE
            }
            if (appInfo.providerList.isNotEmpty()) {
                view.findViewById<ThemeTextView>(ResourceIds.provider_count).text = "${pContext.getString(StringRes.providers)} ${appInfo.providerList.size}"
                view.findViewById<View>(ResourceIds.provider_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(ResourceIds.provider_layout).visibility = View.GONE
            }
            if (appInfo.receiverList.isNotEmpty()) {
                view.findViewById<ThemeTextView>(ResourceIds.receiver_count).text = "${pContext.getString(StringRes.receivers)} ${appInfo.receiverList.size}"
                view.findViewById<View>(ResourceIds.receiver_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(ResourceIds.receiver_layout).visibility = View.GONE
            }
            if (appInfo.permissionList.isNotEmpty()) {
                view.findViewById<ThemeTextView>(ResourceIds.permission_count).text = "${pContext.getString(StringRes.permissions)} ${appInfo.permissionList.size}"
                view.findViewById<View>(ResourceIds.permission_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(ResourceIds.permission_layout).visibility = View.GONE

            }
        }
    }
}
