/*
 * Builds one pie chart item per SignatureModel in arg1, in list order, and gives the same list to
 * the chart and its legend.
 */
package com.caldazo.avengers.app.presenter

import com.caldazo.walkr.math.MathPieChartView
import com.caldazo.walkr.math.MathPieHintView
import com.caldazo.walkr.presenter.Presenter
import java.math.BigDecimal
import java.util.ArrayList
import app.resources.ResourceIds
import app.chart.MathPieItem
import app.model.ModelItem

open class SignatureChartPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val signatureList = model?.arg1 as List<SignatureModel>
        val result = ArrayList<MathPieItem>()
        for ((index, signatureModel) in signatureList.withIndex()) {
            // The label is the signature text. The share is the app count divided by the model's
            // own total: 8 of 40 gives 0.2.
            result.add(MathPieItem(signatureModel.sign, BigDecimal(signatureModel.apps.size), index, BigDecimal(signatureModel.apps.size * 1.0 / signatureModel.total)))
        }
        view.findViewById<MathPieChartView>(ResourceIds.pie_chart).setItems(result)
        view.findViewById<MathPieHintView>(ResourceIds.pie_hint).setItems(result)
    }
}
