/*
 * Shows a label split across two themed text views laid side by side. The first character uses an
 * accent or fixed color, and the rest uses color mode 5. Size, text and fixed color come from
 * attributes at construction. Later setters update the stored values and the children directly.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import com.caldazo.floating.clock.timer.R.dimen as Dimens
import com.caldazo.floating.clock.timer.R.styleable as Styleables

class ThemeIndexTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var textSize = 0
    private var fixedColor = -1024
    private var text = ""
    private lateinit var firstCharView: ThemeTextView
    private lateinit var restView: ThemeTextView

    init {
        firstCharView = ThemeTextView(getContext())
        restView = ThemeTextView(getContext())
        orientation = HORIZONTAL
        context.obtainStyledAttributes(attrs, Styleables.ThemeIndexTextView).apply {
            // setText runs before the children get size and colors; it only fills their text,
            // which the block below writes again.
            setText(getString(Styleables.ThemeIndexTextView_text) ?: "")
            textSize = getDimensionPixelSize(
                Styleables.ThemeIndexTextView_textSize,
                context.resources.getDimensionPixelSize(Dimens.indexTextSize)
            )
            fixedColor = getColor(Styleables.ThemeIndexTextView_fixedColor, -1024)
            recycle()
        }
        firstCharView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        restView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // A set fixed color goes only to the first-character view; otherwise that view uses color
        // mode 2.
        fixedColor.takeIf { it != -1024 }?.let {
            firstCharView.fixedColor = it
        } ?: run { firstCharView.colorMode = 2 }

        restView.colorMode = 5

        if (text.isNotEmpty()) {
            // Text splits after the first UTF-16 char, so "Timer" becomes "T" and "imer".
            firstCharView.text = text.substring(0, 1)
            restView.text = text.substring(1)
        }

        addView(firstCharView)
        addView(restView)
    }

    fun setFont(font: String) {
        // Each view gets its own loadTypeface call with the same name.
        firstCharView.typeface = ThemeManager.loadTypeface(font)
        restView.typeface = ThemeManager.loadTypeface(font)
    }

    fun setIndexTextSize(size: Int) {
        textSize = size
        firstCharView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        restView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    fun setText(resId: Int) {
        setText(resources.getString(resId))
    }

    fun setText(text: String) {
        this.text = text
        // An empty string updates only the stored text; the children keep what they showed.
        if (text.isNotEmpty()) {
            firstCharView.text = text.substring(0, 1)
            restView.text = text.substring(1)
        }
    }

    fun getText(): String = text
}
