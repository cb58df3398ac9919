package com.caldazo.walkr.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class MaxScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    /**
     * Int.MAX_VALUE means there is no cap when the attribute is missing.
     */
    private var maxHeight = Int.MAX_VALUE

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableRes.MaxScrollView)
        maxHeight = a.getDimensionPixelSize(StyleableRes.MaxScrollView_maxHeight, Int.MAX_VALUE)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A spec offering more than maxHeight, even an EXACTLY one, or no limit at all, becomes
        // AT_MOST maxHeight. For example, with a cap of 400, an offered 900 is measured as at most 400.
        val useSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, useSpec)
    }
}
