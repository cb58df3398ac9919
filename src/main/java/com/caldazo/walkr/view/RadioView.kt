/*
 * Shows one themed icon at the iconSize dimension and swaps it between the checked and unchecked
 * radio drawables, each with its own color mode.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.caldazo.walkr.theme.ThemeIcon
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.dimen as DimenRes

class RadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val icon: ThemeIcon
    private var checked = false

    init {
        icon = ThemeIcon(context)
        icon.imageResId = DrawableIds.radioUnchecked
        icon.setColorMode(5)
        val size = context.resources.getDimensionPixelSize(DimenRes.iconSize)
        addView(icon, LayoutParams(size, size))
    }

    fun setCheck(check: Boolean) {
        // Setting the state it already has does nothing, so the icon is not reloaded.
        if (checked == check) return
        checked = check
        if (check) {
            icon.imageResId = DrawableIds.radioChecked
            icon.setColorMode(2)
        } else {
            icon.imageResId = DrawableIds.radioUnchecked
            icon.setColorMode(5)
        }
    }
}
