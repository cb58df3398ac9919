/*
 * Binds one row of a ranking list for a group of packages, passed in the model's three arguments.
 * The row shows the icon and name for the first package's target SDK, the group size, the group's
 * share of the total as a percentage, and a progress bar colored by row index. Tapping the row
 * opens AppListActivity with the group's package names.
 */
package com.caldazo.avengers.app.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.ImageView
import android.widget.TextView
import app.chart.PieColors
import com.caldazo.avengers.app.AppListActivity
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.util.singleClick
import java.math.BigDecimal
import java.math.RoundingMode
import app.model.ModelItem
import app.resources.ResourceIds

class InstallerPresenter : Presenter() {

    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        val apps = model?.arg1 as List<PackageInfo>
        val total = model.arg2 as Int
        val index = model.arg3 as Int
        // For example, 3 of 8 packages gives 37.5, which shows as 37.50% and sets progress to 37,
        // since toLong truncates.
        val percent = apps.size * 100.0 / total
        // The icon and name come from the first package only, so apps must hold at least one
        // entry.
        view.findViewById<ImageView>(ResourceIds.rank_icon).setImageResource(DeviceManager.getSdkIconRes(apps[0].applicationInfo.targetSdkVersion))
        view.findViewById<TextView>(ResourceIds.rank_name).text = DeviceManager.getSdkName(apps[0].applicationInfo.targetSdkVersion)
        view.findViewById<TextView>(ResourceIds.rank_count).text = apps.size.toString()
        view.findViewById<TextView>(ResourceIds.rank_percent).text = "${BigDecimal(percent).setScale(2, RoundingMode.UP).toPlainString()}%"
        val progressbar = view.findViewById<ThemeProgressbar>(ResourceIds.rank_progress)
        progressbar.setFixedColor(PieColors.getColor(index))
        progressbar.setProgress(percent.toLong())

        view.singleClick {
            // The names are gathered into an ArrayList because putStringArrayListExtra takes that
            // type.
            val list = ArrayList<String>()
            for (info in apps) {
                list.add(info.packageName)
            }
            val intent = Intent(pContext.context, AppListActivity::class.java)
            intent.putStringArrayListExtra("PACKAGE_NAMES", list)
            pContext.context.startActivity(intent)
        }
    }
}
