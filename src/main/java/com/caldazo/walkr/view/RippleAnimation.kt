/*
 * Draws the root view into a bitmap and lays a view showing that bitmap over the whole root. A
 * ValueAnimator then grows a transparent circle in it from the given view's centre. When the
 * animation ends, the cover is removed and the bitmap recycled. setDuration must be called before
 * start, which reads it once.
 */
package com.caldazo.walkr.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.view.View
import android.view.ViewGroup
import kotlin.math.hypot
import kotlin.math.max

/**
 * Theme-change ripple. start() covers the window with a picture of it as it is now, then opens a
 * circle from the centre of the given view until the window beneath, repainted in the meantime,
 * shows whole. Callers start it just before they apply the new theme.
 */
class RippleAnimation private constructor(private val view: View) {
    private var duration = 800L

    fun setDuration(duration: Long): RippleAnimation {
        this.duration = duration
        return this
    }

    fun start() {
        // Nothing happens if the root isn't a ViewGroup or hasn't been laid out yet, because
        // createBitmap rejects a size of 0.
        val root = view.rootView as? ViewGroup ?: return
        if (root.width == 0 || root.height == 0) {
            return
        }
        val snapshot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(snapshot))
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // These are window coordinates, which match the cover's own because it fills the root from
        // (0, 0).
        val cx = location[0] + view.width / 2f
        val cy = location[1] + view.height / 2f
        // The circle is done once it reaches the farthest corner of the window.
        val endRadius = hypot(max(cx, root.width - cx), max(cy, root.height - cy))
        val cover = Cover(root.context, snapshot, cx, cy)
        // Added last, so it draws above everything else in the root.
        root.addView(cover, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Example: a 1080x1920 root and a centre at (100, 100) give an end radius of hypot(980,
        // 1820) ≈ 2067 px.
        val animator = ValueAnimator.ofFloat(0f, endRadius)
        animator.duration = duration
        animator.addUpdateListener {
            cover.radius = it.animatedValue as Float
            cover.invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The bitmap is recycled only after the cover that draws it is removed.
                root.removeView(cover)
                snapshot.recycle()
            }
        })
        animator.start()
    }

    /**
     * The old picture with a hole of the current radius.
     */
    private class Cover(context: Context, private val snapshot: Bitmap, private val cx: Float, private val cy: Float) : View(context) {
        var radius = 0f
        private val hole = Path()

        @Suppress("DEPRECATION")
        override fun onDraw(canvas: Canvas) {
            hole.reset()
            hole.addCircle(cx, cy, radius, Path.Direction.CW)
            canvas.save()
            // DIFFERENCE draws the snapshot everywhere except inside the circle, so the repainted
            // window shows through there; restore then drops the clip.
            canvas.clipPath(hole, Region.Op.DIFFERENCE)
            canvas.drawBitmap(snapshot, 0f, 0f, null)
            canvas.restore()
        }
    }

    companion object {
        /**
         * The only way to build one, because the constructor is private.
         */
        fun from(view: View): RippleAnimation = RippleAnimation(view)
    }
}
