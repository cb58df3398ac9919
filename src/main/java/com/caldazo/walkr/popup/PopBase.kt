/*
 * Shows a subclass's layout as a pop-up near an anchor, inside an overlay that fills the
 * activity's decor view. show() stores anchor and decor, adds the overlay, inflates the content,
 * lets the subclass fill it, then places it. updatePosition and scheduleHide use the fields that
 * show() sets.
 */
package com.caldazo.walkr.popup

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.caldazo.walkr.util.DensityUtil
import kotlin.math.max

/**
 * Pop-up placed next to an anchor view. It lives in a full-window overlay added to the activity's
 * decor view; a tap on the overlay outside the pop-up hides it.
 */
abstract class PopBase(context: Context) : FrameLayout(context) {
    /**
     * These three are set by show(); as lateinit, any use before show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var decor: ViewGroup
    private lateinit var anchor: View
    private lateinit var content: View

    abstract fun getLayoutId(): Int

    /**
     * Runs once the layout is inflated, before the pop-up is placed.
     */
    open fun onViewInflated() {}

    fun show(activity: Activity, anchor: View) {
        this.anchor = anchor
        decor = activity.window.decorView as ViewGroup
        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnClickListener { scheduleHide() }
        // Inflated with this overlay as parent but not attached, so its layout params are
        // FrameLayout.LayoutParams, which the cast in updatePosition relies on.
        content = LayoutInflater.from(context).inflate(getLayoutId(), this, false)
        // Taps on the pop-up itself stop here instead of reaching the overlay.
        content.isClickable = true
        addView(content)
        onViewInflated()
        updatePosition()
    }

    /**
     * Space kept between the pop-up and the window edges.
     */
    fun getEdgeMargin(): Int = DensityUtil.dp2px(40f, context)

    /**
     * Centres the pop-up below the anchor, or above it when it does not fit below, inside the
     * edge margins. Call again when the content changes size.
     */
    fun updatePosition() {
        val margin = getEdgeMargin()
        // The decor reports 0 before its first layout, so the screen size stands in until then.
        val width = if (decor.width > 0) decor.width else resources.displayMetrics.widthPixels
        val height = if (decor.height > 0) decor.height else resources.displayMetrics.heightPixels
        content.measure(
            MeasureSpec.makeMeasureSpec(width - 2 * margin, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height - 2 * margin, MeasureSpec.AT_MOST)
        )
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // Example: decor 1080x1920 px, margin 110 px (40 dp at density 2.75), anchor at (900, 200)
        // sized 100x50 and content 400x300 give x = 900 + 50 − 200 = 750 and y = 250. The bottom
        // edge at 550 is within 1810, so the pop-up stays below, and x is clamped to 1080 − 110 −
        // 400 = 570.
        val x = location[0] + anchor.width / 2 - content.measuredWidth / 2
        var y = location[1] + anchor.height
        if (y + content.measuredHeight > height - margin) y = location[1] - content.measuredHeight
        val params = content.layoutParams as LayoutParams
        // max() keeps the upper bound no lower than margin, because coerceIn throws when the
        // content is larger than the space between the margins.
        params.leftMargin = x.coerceIn(margin, max(margin, width - margin - content.measuredWidth))
        params.topMargin = y.coerceIn(margin, max(margin, height - margin - content.measuredHeight))
        content.layoutParams = params
    }

    /**
     * Removes the pop-up once the current event is handled, so a tap that picked an item completes
     * first.
     */
    fun scheduleHide() {
        post { decor.removeView(this) }
    }
}
