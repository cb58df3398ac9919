/*
 * Shows a vertical legend for a pie chart with a fixed number of rows. The row count is itemCount
 * from XML, default 5, and the rows are inflated once at construction. setItems fills row i from
 * items[i] with a color swatch, a name and a percentage, and turns rows with no item into
 * placeholders. Swatch colors come from the list set by setColors when that list is non-empty,
 * otherwise from PieColors by pieIndex, and they are reapplied on theme changes.
 */
package com.caldazo.walkr.math

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.chart.MathPieItem
import app.chart.PieColors
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.view.RectColorLayout
import com.caldazo.walkr.util.DensityUtil
import java.math.BigDecimal
import java.math.RoundingMode
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class MathPieHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {
    private lateinit var colorLayouts: MutableList<RectColorLayout>
    private lateinit var itemViews: MutableList<View>
    /**
     * This count is fixed once init has inflated the rows, so later item lists show at most this
     * many entries.
     */
    private var itemCount = 5
    private var items: List<MathPieItem> = ArrayList()
    private var colors: List<Int> = ArrayList()
    private fun colorForIndex(index: Int): Int =
        if (colors.isNotEmpty()) PieColors.pickColor(colors, index) else PieColors.getColor(index)
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, StyleableRes.MathPieHintView)
        itemCount = attributes.getInteger(StyleableRes.MathPieHintView_itemCount, 5)
        attributes.recycle()
    }

    private fun updateColors() {
        for (i in colorLayouts.indices) {
            val layout = colorLayouts[i]
            // Rows with no item keep the placeholder color.
            val color = if (i < items.size) colorForIndex(items[i].pieIndex) else ThemeManager.secondaryTextColor
            layout.setColor(color)
        }
    }

    fun setColors(colors: List<Int>) {
        // The list is only stored; the swatches change on the next setItems call or theme change.
        this.colors = colors
    }
    override fun onThemeChanged(isDark: Boolean) {
        updateColors()
    }

    init {
        colorLayouts = ArrayList()
        itemViews = ArrayList()
        ThemeManager.addListener(this)
        setOrientation(VERTICAL)
        readAttributes(context, attrs)
        val padding = DensityUtil.dpToPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))
        for (i in 0 until itemCount) {
            val view = LayoutInflater.from(context).inflate(Layout.math_pie_hint_item, this, false)
            // Only rows after the first get a top margin, so the spacing falls between rows.
            if (i == 0) {
                addView(view)
            } else {
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                params.topMargin = padding
                addView(view, params)
            }
            itemViews.add(view)
            // colorLayouts[i] and itemViews[i] refer to the same row, and setItems and
            // updateColors rely on that.
            colorLayouts.add(view.findViewById<RectColorLayout>(Id.pie_hint_color))
        }
    }

    @SuppressLint("SetTextI18n")
    fun setItems(items: List<MathPieItem>) {
        this.items = items.toMutableList()
        // The loop runs over the rows, not the items, so extra items are ignored and missing ones
        // become placeholders.
        for (i in 0 until itemCount) {
            val mathItemView = itemViews[i]
            val colorLayout = colorLayouts[i]
            val nameView = mathItemView.findViewById<ThemeTextView>(Id.pie_hint_name)
            val percentView = mathItemView.findViewById<ThemeTextView>(Id.pie_hint_percent)
            val colorMode: Int
            if (i < items.size) {
                colorMode = 5
                val color = colorForIndex(items[i].pieIndex)
                colorLayout.setColor(color)
                nameView.text = items[i].name
                // The fraction becomes a percentage rounded up at two places: 0.12341 gives 12.341
                // and then 12.35%.
                percentView.text = (items[i].percent.multiply(BigDecimal(100)).setScale(2, RoundingMode.UP).toPlainString()) + "%"
            } else {
                colorMode = 6
                colorLayout.setColor(ThemeManager.secondaryTextColor)
                nameView.text = "----"
                percentView.text = "0.00%"
            }
            nameView.colorMode = colorMode
            percentView.colorMode = colorMode
        }
    }
}
