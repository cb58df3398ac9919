/*
 * Binds a row for the app whose package name is in arg1. The package name shows at once. The type,
 * label, icon and formatted size appear once DeviceManager returns the app info. Tapping the row
 * opens AppDetailActivity with the package name under the app_info extra.
 */
package com.caldazo.avengers.app.presenter

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import com.caldazo.avengers.app.AppDetailActivity
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeTextView
import adapter.ValueFormatter
import app.resources.ResourceIds
import app.model.ModelItem

open class AppItemPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val packageName = model?.arg1 as String
        // Side margins change only when arg2 and arg3 are both Int; otherwise the row keeps the
        // margins it already has. Assigning layoutParams again makes the view apply the change.
        if (model.arg2 is Int && model.arg3 is Int) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = model.arg2
                rightMargin = model.arg3
                view.layoutParams = this
            }
        }
        view.findViewById<ThemeTextView>(ResourceIds.app_package_name).text = packageName
        DeviceManager.getAppInfo(packageName) { appInfo ->
            view.findViewById<ThemeTextView>(ResourceIds.app_type).text = appInfo.type
            view.findViewById<ThemeTextView>(ResourceIds.app_label).text = appInfo.label
            view.findViewById<ImageView>(ResourceIds.app_icon).setImageBitmap(appInfo.icon)
            view.findViewById<ThemeTextView>(ResourceIds.app_size).text = ValueFormatter.formatBytes(appInfo.size)
            // The click listener is attached only inside the callback, after the info arrives.
            view.setOnClickListener {
                val intent = Intent(pContext.getContext(), AppDetailActivity::class.java)
                intent.putExtra("app_info", packageName)
                pContext.getContext().startActivity(intent)
            }
        }
    }
}
