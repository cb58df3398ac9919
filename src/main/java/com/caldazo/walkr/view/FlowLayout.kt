/*
 * Lays out children left to right in rows, wrapping to a new row when the next child, margins
 * included, would pass the right padding. onMeasure and onLayout apply the same wrap rule, each
 * row as tall as its tallest child. Both cast every child's params to MarginLayoutParams, which
 * the overrides at the end supply.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import kotlin.math.max

class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var xPos = paddingLeft
        var yPos = paddingTop
        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Example: with 300 px inside the padding, a row already at 250 and a child 80 wide,
            // the child starts the next row, placed below the previous row's tallest child.
            if (xPos + childWidth > r - l - paddingRight) {
                xPos = paddingLeft
                yPos += maxHeight
                maxHeight = 0
            }
            child.layout(
                xPos + lp.leftMargin, yPos + lp.topMargin,
                xPos + lp.leftMargin + child.measuredWidth, yPos + lp.topMargin + child.measuredHeight
            )
            xPos += childWidth
            maxHeight = max(maxHeight, childHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)

        var widthUsed = 0
        var heightUsed = 0
        var lineWidth = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Each child is measured against the full width but only against the height left below
            // completed rows.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, heightUsed)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // An UNSPECIFIED width never wraps, so all children share one row. A child wider than
            // the line on an empty row closes a row of height 0 and then stands alone.
            if (lineWidth + childWidth > sizeWidth - paddingLeft - paddingRight && modeWidth != MeasureSpec.UNSPECIFIED) {
                widthUsed = max(widthUsed, lineWidth)
                heightUsed += lineHeight
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = max(lineHeight, childHeight)
            }
        }
        // The last row is never closed inside the loop, so it is added here.
        widthUsed = max(widthUsed, lineWidth)
        heightUsed += lineHeight

        setMeasuredDimension(
            resolveSizeAndState(widthUsed + paddingLeft + paddingRight, widthMeasureSpec, 0),
            resolveSizeAndState(heightUsed + paddingTop + paddingBottom, heightMeasureSpec, 0)
        )
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Only MarginLayoutParams count as valid, which the casts in onMeasure and onLayout rely on.
     */
    override fun checkLayoutParams(p: LayoutParams): Boolean {
        return p is MarginLayoutParams
    }
}
