/*
 * Binds a pie chart and its legend to a list of API levels, each paired with the packages that use
 * it. arg1 holds that list and arg2 holds the total package count. One chart item is built per
 * entry, in list order.
 */
package com.caldazo.avengers.app.presenter

import android.content.pm.PackageInfo
import com.caldazo.walkr.math.MathPieChartView
import com.caldazo.walkr.math.MathPieHintView
import com.caldazo.walkr.presenter.Presenter
import java.math.BigDecimal
import java.util.ArrayList
import app.resources.ResourceIds
import app.chart.MathPieItem
import app.model.ModelItem

open class ApiLevelPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val apiMap = model?.arg1 as List<Map.Entry<Int, List<PackageInfo>>>
        val packageTotal = model.arg2 as Int
        val apiList = ArrayList<MathPieItem>()

        for ((index, entry) in apiMap.withIndex()) {
            // The value is the package count and the last argument is the share: 30 of 120
            // packages gives 0.25.
            apiList.add(MathPieItem("API ${entry.key}", BigDecimal(entry.value.size), index, BigDecimal(entry.value.size * 1.0 / packageTotal)))
        }
        view.findViewById<MathPieChartView>(ResourceIds.pie_chart).setItems(apiList)
        view.findViewById<MathPieHintView>(ResourceIds.pie_hint).setItems(apiList)
    }
}
