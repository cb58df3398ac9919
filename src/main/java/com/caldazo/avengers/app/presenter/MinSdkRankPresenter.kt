/*
 * Fills one ranking row for a group of apps that share a minimum SDK. The row shows the SDK icon
 * and name, the app count, its percentage of all packages and a progress bar colored by row
 * position. Tapping the row opens AppListActivity with the group's package names.
 */
package com.caldazo.avengers.app.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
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
import app.resources.ResourceIds
import app.chart.PieColors
import app.model.ModelItem

open class MinSdkRankPresenter : Presenter() {
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        val minsdkApps = model?.arg1 as List<PackageInfo>
        val packageTotal = model.arg2 as Int
        // arg3 is the row position and is used only to pick the bar color from PieColors.
        val position = model.arg3 as Int
        val p = minsdkApps.size * 100.0 / packageTotal
        // The icon and name come from the first app alone, so the list must not be empty; an empty
        // list throws IndexOutOfBoundsException.
        view.findViewById<ImageView>(ResourceIds.rank_icon).setImageResource(DeviceManager.getSdkIcon(minsdkApps[0].applicationInfo.minSdkVersion))
        view.findViewById<TextView>(ResourceIds.rank_name).text = DeviceManager.getSdkName(minsdkApps[0].applicationInfo.minSdkVersion)
        view.findViewById<TextView>(ResourceIds.rank_count).text = minsdkApps.size.toString()
        // Rounding is up to two decimals, so 33.3333 shows as 33.34%.
        view.findViewById<TextView>(ResourceIds.rank_percent).text = "${BigDecimal(p).setScale(2, RoundingMode.UP).toPlainString()}%"
        view.findViewById<ThemeProgressbar>(ResourceIds.rank_progress).apply {
            setFixedColor(PieColors.getColor(position))
            setProgress(p.toLong())
        }
        view.singleClick {
            val packageNames = ArrayList<String>()
            for (packageInfo in minsdkApps) {
                packageNames.add(packageInfo.packageName)
            }
            val intent = Intent(pContext.getContext(), AppListActivity::class.java)
            intent.putStringArrayListExtra("PACKAGE_NAMES", packageNames)
            pContext.getContext().startActivity(intent)
        }
    }
}
