/*
 * Binds a list of ranked entries to row views. setItems works out each entry's share of the summed
 * amount. bindRows then shows one row per item with its icon, color, name, percentage, amount or
 * label, and a progress bar. Rows past the end of the list are hidden.
 */
package com.caldazo.walkr.math

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import java.math.BigDecimal
import java.math.RoundingMode
import com.caldazo.floating.clock.timer.R.id as Id

class MathRankView protected constructor() : LinearLayout(null) {
    interface OnItemClickListener

    /**
     * percent is a fraction from 0 to 1, and an iconResId of -1 means no icon.
     */
    class RankItem {
        var iconResId = -1
        var subtitle: String = ""
        var amount: BigDecimal = BigDecimal.ZERO
        var percent: BigDecimal = BigDecimal.ZERO
        var label: String? = null
        var progressColor = -1024
        var color = -1024
    }

    private var items: List<RankItem> = ArrayList()
    private var itemViews: List<View> = ArrayList()
    /**
     * bindRows only touches the first rowCount entries of itemViews.
     */
    private var rowCount = 0
    var colorMode = 0

    // Row clicks are not forwarded anywhere
    private fun onRowClick(rankView: MathRankView, index: Int, clickedView: View) {
    }

    fun setItemClick(itemClick: OnItemClickListener) {
    }

    @SuppressLint("SetTextI18n")
    private fun bindRows() {
        for (i in 0 until rowCount) {
            val row = itemViews[i]
            if (i >= items.size) {
                row.visibility = GONE
                continue
            }
            row.visibility = VISIBLE
            val item = items[i]
            row.setOnClickListener { v -> onRowClick(this, i, v) }
            val iconView = row.findViewById<View>(Id.rank_icon)
            // ThemeIcon is checked before ImageView, so any ThemeIcon takes the first branch.
            if (iconView is ThemeIcon) {
                if (item.iconResId != -1) {
                    iconView.imageResId = item.iconResId
                } else {
                    iconView.imageResId = 0
                }
            } else if (iconView is ImageView) {
                if (item.iconResId != -1) {
                    iconView.setImageResource(item.iconResId)
                } else {
                    iconView.setImageDrawable(null)
                }
            }
            row.findViewById<ThemeRectRelativeLayout>(Id.rank_color).fixedColor = item.color

            val percentView = row.findViewById<TextView>(Id.rank_percent)
            // A percent of 0.3333 becomes 33.3300 and then 33.33%; rounding is away from zero at
            // two places.
            percentView?.text = item.percent.multiply(BigDecimal(100)).setScale(2, RoundingMode.UP).toPlainString() + "%"

            val subtitleView = row.findViewById<TextView>(Id.rank_name)
            subtitleView?.text = item.subtitle

            val rightView = row.findViewById<TextView>(Id.rank_amount)
            // A non-null label replaces the amount text.
            rightView?.text = item.label ?: item.amount.toPlainString()

            val progressBar = row.findViewById<ThemeProgressbar>(Id.rank_progress)
            if (progressBar != null) {
                progressBar.setFixedColor(item.progressColor)
                progressBar.setMax(100)
                // The bar runs from 0 to 100, so a percent of 0.3333 gives 33 and the fraction is
                // cut off.
                progressBar.setProgress(if (item.percent == BigDecimal.ZERO) 0 else (item.percent.toFloat() * 100).toLong())
            }
        }
    }

    fun setItems(items: List<RankItem>) {
        // Only the list is copied; the RankItem objects are shared, so the percent written below
        // also changes the caller's items.
        this.items = items.toMutableList()
        var total = BigDecimal.ZERO
        for (item in items) {
            total = total.add(item.amount)
        }
        // With a zero or negative total, the percents keep their earlier values and no division by
        // zero happens.
        if (total.toFloat() > 0f) {
            for (item in items) {
                // Shares are kept to four decimal places, rounded half up: amounts 1 and 2 give
                // 0.3333 and 0.6667.
                item.percent = item.amount.divide(total, 4, RoundingMode.HALF_UP)
            }
        }
        bindRows()
        invalidate()
    }
}
