/*
 * Fills one ranking row for an app installer with its icon, its name, the number of apps it
 * installed, their percentage of all apps and a colored progress bar. When an installer package is
 * known, the icon and name arrive later from the DeviceManager callback. Otherwise the row uses a
 * default drawable and a localized label. Tapping the row opens AppListActivity with the names of
 * those apps.
 */
package com.caldazo.avengers.app.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.caldazo.avengers.app.AppListActivity
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.util.singleClick
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import app.chart.PieColors
import app.model.ModelItem

open class AppInstallerRankPresenter : Presenter() {
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        val installerModel = model?.arg1 as InstallerModel
        // Percentage out of 100: 15 of 60 apps gives 25.0.
        val p = installerModel.apps.size * 100.0 / installerModel.total
        if (installerModel.installer.isNotEmpty()) {
            DeviceManager.getAppInfo(installerModel.installer) { appInfo ->
                view.findViewById<ImageView>(ResourceIds.rank_icon).setImageBitmap(appInfo.icon)
                view.findViewById<TextView>(ResourceIds.rank_name).text = appInfo.label
            }
        } else {
            view.findViewById<ImageView>(ResourceIds.rank_icon).setImageResource(DrawableIds.installer_default)
            view.findViewById<TextView>(ResourceIds.rank_name).text = pContext.getString(StringRes.installer_empty)
        }
        view.findViewById<TextView>(ResourceIds.rank_count).text = installerModel.apps.size.toString()
        // The value is rounded up to two decimals, so 12.341 shows as 12.35%.
        view.findViewById<TextView>(ResourceIds.rank_percent).text = "${BigDecimal(p).setScale(2, RoundingMode.UP).toPlainString()}%"
        view.findViewById<ThemeProgressbar>(ResourceIds.rank_progress).apply {
            setFixedColor(PieColors.getColor(installerModel.index))
            // toLong truncates toward zero, so 12.9 sets the progress to 12.
            setProgress(p.toLong())
        }
        // Package names are gathered when the row is tapped and passed under the PACKAGE_NAMES
        // extra.
        view.singleClick {
            val packageNames = ArrayList<String>()
            for (packageInfo in installerModel.apps) {
                packageNames.add(packageInfo.packageName)
            }
            val intent = Intent(pContext.getContext(), AppListActivity::class.java)
            intent.putStringArrayListExtra("PACKAGE_NAMES", packageNames)
            pContext.getContext().startActivity(intent)
        }
    }
}
