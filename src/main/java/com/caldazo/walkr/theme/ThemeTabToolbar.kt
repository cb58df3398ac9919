/*
 * Lays out two empty FrameLayout containers inside this RelativeLayout: one pinned to the right
 * edge and one left at the default left edge, both vertically centred and inset by margins taken
 * from dimension resources. The view registers with ThemeManager as a theme listener while it is
 * being constructed, and its theme callback does nothing.
 */
package com.caldazo.walkr.theme

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.caldazo.floating.clock.timer.R.dimen as DimenRes

class ThemeTabToolbar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    ThemeManager.ThemeChangeListener {
    private val startContainer = FrameLayout(context)
    private val endContainer = FrameLayout(context)
    private val childViews = SparseArray<View>()
    private var animatorSet = AnimatorSet()

    init {
        ThemeManager.addListener(this)
        addContainers(context)
    }

    private fun addContainers(context: Context) {
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_RIGHT)
        params.addRule(CENTER_VERTICAL)
        params.rightMargin = context.resources.getDimensionPixelOffset(DimenRes.tab_toolbar_right_margin)
        // With ALIGN_PARENT_RIGHT, this container hugs the right edge, pulled inward by the right
        // margin.
        addView(startContainer, params)

        // A new LayoutParams object is needed here because addView keeps the instance passed to
        // it, so changing the first object would also move startContainer.
        params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_VERTICAL)
        params.leftMargin = context.resources.getDimensionPixelOffset(DimenRes.tab_toolbar_left_margin)
        // With no horizontal rule, this container sits at the parent's left edge, pushed inward by
        // the left margin.
        addView(endContainer, params)
    }

    override fun onThemeChanged(isNightMode: Boolean) {
    }
}
