/*
 * A ThemeFloatRect whose attribute step sets a 24 dp corner radius and adds a RelativeLayout
 * child. The child fills the width, wraps its height and is inset 8 dp on every side.
 */
package com.caldazo.walkr.view.tab

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.caldazo.walkr.theme.ThemeFloatRect
import com.caldazo.walkr.util.DensityUtil

class HomeTabGrayLayout protected constructor() : ThemeFloatRect(null!!, null) {
  private lateinit var tabContainer: RelativeLayout

  override fun applyAttributes(context: Context, attrs: AttributeSet?) {
    super.applyAttributes(context, attrs)
    // Runs after super.applyAttributes, so this value wins over any radius set there; dp are
    // converted with the system display metrics rather than those of the given context.
    cornerRadius = DensityUtil.toPixelSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics))

    tabContainer = RelativeLayout(context)
    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // The margins use the same system-metrics conversion, and the container exists only once
    // applyAttributes has run.
    val margins = DensityUtil.toPixelSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics))
    layoutParams.setMargins(margins, margins, margins, margins)
    addView(tabContainer, layoutParams)
  }
}
