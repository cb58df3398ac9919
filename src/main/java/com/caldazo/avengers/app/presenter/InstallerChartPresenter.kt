/*
 * Turns the list of InstallerModel in arg1 into pie chart items and gives the same list to the
 * chart and its legend. Each installer becomes one item, in list order, with its list index passed
 * along. The item's value is the installer's app count and its share is that count divided by the
 * model's total.
 */
package com.caldazo.avengers.app.presenter

import com.caldazo.walkr.math.MathPieChartView
import com.caldazo.walkr.math.MathPieHintView
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.util.AppUtils
import java.math.BigDecimal
import java.util.ArrayList
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import app.chart.MathPieItem
import app.model.ModelItem

open class InstallerChartPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val installerList = model?.arg1 as List<InstallerModel>
        val modelList = ArrayList<MathPieItem>()
        for ((index, installerModel) in installerList.withIndex()) {
            // An empty installer string gets the localized fallback label instead of an app-name
            // lookup.
            val name = if (installerModel.installer.isNotEmpty()) {
                AppUtils.getAppName(installerModel.installer)
            } else {
                pContext.getString(StringRes.installer_empty)
            }
            modelList.add(MathPieItem(name, BigDecimal(installerModel.apps.size), index, BigDecimal(installerModel.apps.size * 1.0 / installerModel.total)))
        }
        view.findViewById<MathPieChartView>(ResourceIds.pie_chart).setItems(modelList)
        view.findViewById<MathPieHintView>(ResourceIds.pie_hint).setItems(modelList)
    }
}
