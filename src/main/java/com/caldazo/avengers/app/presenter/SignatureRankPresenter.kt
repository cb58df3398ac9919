/*
 * Fills one ranking row for a signing signature with a fixed icon, the signature text, its app
 * count, the percentage of all apps and a progress bar colored by the model's index. Tapping the
 * row opens AppListActivity listing the apps that carry this signature.
 */
package com.caldazo.avengers.app.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.caldazo.avengers.app.AppListActivity
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.util.singleClick
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.chart.PieColors
import app.model.ModelItem

open class SignatureRankPresenter : Presenter() {
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        val signatureModel = model?.arg1 as SignatureModel
        // Percentage out of 100: 3 of 12 apps gives 25.0, which the bar receives as 25.
        val p = signatureModel.apps.size * 100.0 / signatureModel.total
        // Inside apply, findViewById and singleClick act on the row view itself.
        view.apply {
            findViewById<ImageView>(ResourceIds.rank_icon).setImageResource(DrawableIds.signature)
            findViewById<TextView>(ResourceIds.rank_name).text = signatureModel.sign
            findViewById<TextView>(ResourceIds.rank_count).text = signatureModel.apps.size.toString()
            findViewById<TextView>(ResourceIds.rank_percent).text = "${BigDecimal(p).setScale(2, RoundingMode.UP).toPlainString()}%"
            findViewById<ThemeProgressbar>(ResourceIds.rank_progress).apply {
                setFixedColor(PieColors.getColor(signatureModel.index))
                setProgress(p.toLong())
            }
            // Package names are collected when the row is tapped, from the apps list this bind
            // received.
            singleClick {
                val packageNames = ArrayList<String>()
                for (packageInfo in signatureModel.apps) {
                    packageNames.add(packageInfo.packageName)
                }
                val intent = Intent(pContext.getContext(), AppListActivity::class.java)
                intent.putStringArrayListExtra("PACKAGE_NAMES", packageNames)
                pContext.getContext().startActivity(intent)
            }
        }
    }

}
