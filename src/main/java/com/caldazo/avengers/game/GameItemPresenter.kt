/*
 * Binds one game entry cell. It reads the package name and grid position from the model and sets
 * margins by column, then fills in the label, the icon and a click handler once DeviceManager
 * supplies the app info.
 */
package com.caldazo.avengers.game

import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeTextView

class GameItemPresenter : Presenter() {

    override fun bindModel(item: ModelItem) {
        val pkg = item?.arg1 as String
        val position = item.arg2 as Int
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Outer columns of the 4-column grid get an extra edge margin
        when (position % 4) {
            0 -> {
                params.leftMargin =
                    DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))
                params.rightMargin = 0
            }
            3 -> {
                params.leftMargin = 0
                params.rightMargin =
                    DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))
            }
            else -> {
                params.leftMargin = 0
                params.rightMargin = 0
            }
        }
        view.layoutParams = params
        DeviceManager.loadAppInfo(pkg) { info ->
            view.findViewById<ThemeTextView>(ResourceIds.appName).setText(info.label)
            view.findViewById<ImageView>(ResourceIds.appIcon).setImageBitmap(info.icon)
            // The click handler is attached only inside the info callback and starts
            // GameLaunchActivity with the package name under app_info.
            view.setOnClickListener {
                val intent = Intent(pContext.context, GameLaunchActivity::class.java)
                intent.putExtra("app_info", pkg)
                pContext.context.startActivity(intent)
            }
        }
    }
}
