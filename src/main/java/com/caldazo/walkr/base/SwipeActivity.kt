/*
 * Shows content in a container that slides up from the bottom on creation and slides down before
 * finish, whether closed by the button, by Back with no enabled callback, or by a long enough
 * downward drag. onCreate builds the views, calls initViews and onViewsCreated, then starts the
 * slide-in. The shared animating flag lets only one slide run at a time, while SwipeLayout moves
 * the same container directly during a drag.
 */
package com.caldazo.walkr.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.LayoutRes

import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.NavigationBarUtil
import com.caldazo.walkr.util.StatusBarUtil
import com.caldazo.walkr.util.DensityUtil

import kotlin.math.roundToInt

abstract class SwipeActivity : ThemeActivity() {
    private lateinit var swipeLayout: SwipeLayout
    private lateinit var container: View
    private lateinit var content: View
    /**
     * View with id scroll_content inside the content, or null if there is none; then only content
     * is checked for upward scrolling.
     */
    private var scrollableView: View? = null
    /**
     * While true, animateIn and animateOut return at once, so a close during the slide-in is
     * dropped.
     */
    private var animating = false

    /**
     * -1 means no side layout, and the matching header section is left as the layout defines it.
     */
    @LayoutRes
    open fun getLeftLayout(): Int = -1
    @LayoutRes
    open fun getRightLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        swipeLayout = SwipeLayout(this)
        // Stays invisible until the slide-in has a measured container height, so the content does
        // not flash at its resting place.
        swipeLayout.visibility = View.INVISIBLE
        setContentView(swipeLayout)

        val root = DensityUtil.inflate(this, R.layout.activity_swipe)
        swipeLayout.addView(root)
        container = root.findViewById(R.id.container)
        val containerLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
        containerLayoutParams.topMargin = getContainerTopMargin()
        container.layoutParams = containerLayoutParams
        content = DensityUtil.inflateInto(root.findViewById(R.id.activity_user), getContentLayout(), true)
        scrollableView = content.findViewById(R.id.scroll_content)

        if (getLeftLayout() != -1) {
            val leftLayout = DensityUtil.inflate(this, getLeftLayout())
            root.findViewById<ViewGroup>(R.id.tool_left).visibility = View.VISIBLE
            root.findViewById<ViewGroup>(R.id.layout_header_left).addView(leftLayout)
        }
        if (getRightLayout() != -1) {
            val rightLayout = DensityUtil.inflate(this, getRightLayout())
            root.findViewById<ViewGroup>(R.id.tool_right).visibility = View.VISIBLE
            root.findViewById<ViewGroup>(R.id.layout_header_right).addView(rightLayout)
        }
        root.findViewById<View>(R.id.btn_close).setOnClickListener { close() }

        initViews()
        onViewsCreated()
        animateIn()
    }

    /**
     * Back goes to an enabled back callback first, such as an open sheet's; otherwise it plays the
     * slide-out instead of finishing at once.
     */
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) super.onBackPressed() else close()
    }

    abstract fun getContentLayout(): Int
    /**
     * 180 dp through the system display metrics: at density 2.0 this gives 360 px.
     */
    open fun getContainerTopMargin(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, Resources.getSystem().displayMetrics).roundToInt()
    open fun initViews() {}
    open fun onViewsCreated() {}
    override fun getLightModeColor(): Int {
        return ThemeManager.secondaryTextColor
    }

    override fun applyTheme() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar))
        NavigationBarUtil.setColor(this, getLightModeColor())
        if (ThemeManager.isDarkMode) {
            StatusBarUtil.setDarkMode(this)
            NavigationBarUtil.setDarkMode(this)
        } else {
            StatusBarUtil.setLightMode(this)
            NavigationBarUtil.setLightMode(this)
        }
    }

    fun close() {
        // Starting at 0 slides the container from its resting place all the way down.
        animateOut(0)
    }

    // Slides the container up from the bottom of the screen.
    private fun animateIn() {
        if (animating) return
        animating = true
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.interpolator = DecelerateInterpolator()
        anim.duration = 400
        anim.addUpdateListener {
            // Frames before the container is measured are skipped, which also keeps swipeLayout
            // invisible until then.
            if (container.height == 0) return@addUpdateListener

            val value = it.animatedValue as Float
            // Example: height 1000 px and value 0.25 give translationY 750; value 1 leaves it at
            // 0.
            container.translationY = container.height * (1f - value)
            if (swipeLayout.visibility != View.VISIBLE) {
                swipeLayout.visibility = View.VISIBLE
            }
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        })
        anim.start()
    }

    // Slides the container down from startY and finishes the activity.
    private fun animateOut(startY: Int) {
        if (animating) return
        animating = true
        val anim = ValueAnimator.ofFloat(1f, 0f)
        anim.interpolator = DecelerateInterpolator()
        anim.duration = 400
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            // value falls from 1 to 0, moving translationY from startY to the full height.
            // Example: startY 300, height 1000, value 0.5 give 300 + 700 × 0.5 = 650.
            container.translationY = startY + ((container.height - startY) * (1f - value))
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                finish()
            }
        })
        anim.start()
    }

    // Root layout that lets the user drag the container down to dismiss it.
    @SuppressLint("ClickableViewAccessibility")
    private inner class SwipeLayout constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        /**
         * Both are pixels; dismissThreshold is 120 dp, e.g. 360 px at density 3.0.
         */
        private val dismissThreshold =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics)
        /**
         * rawY of this copied event is the origin of every drag distance; it is replaced on each
         * down and on each event while a view can still scroll up.
         */
        private var downEvent: MotionEvent? = null
        private var snapping = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // While either view can still scroll up, the gesture stays with it so the list scrolls
            // to its top first; a drag is then measured from where the list stopped scrolling.
            if (scrollableView?.canScrollVertically(-1) == true) { downEvent = MotionEvent.obtain(ev); return false }
            if (content.canScrollVertically(-1)) { downEvent = MotionEvent.obtain(ev); return false }

            when (ev.action) {
                MotionEvent.ACTION_DOWN -> downEvent = MotionEvent.obtain(ev)
                MotionEvent.ACTION_MOVE -> {
                    val down = downEvent ?: return false
                    val dy = ev.rawY - down.rawY
                    // Only a downward move past the slop is intercepted; upward moves stay with
                    // the children. Example: with a 24 px slop, 30 px down intercepts, 20 px does
                    // not.
                    if (dy > touchSlop) return true
                }
            }
            return false
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // During the snap-back these events are left unconsumed.
            if (snapping) return false

            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val height = container.height
                    val down = downEvent!!
                    val dy = event.rawY - down.rawY
                    // Clamped to 0..height: with height 800, dy 950 becomes 800 and dy -30 becomes
                    // 0, so the container never rises above its place.
                    val clampedDy = when {
                        dy < 0 -> 0f
                        dy > height -> height.toFloat()
                        else -> dy
                    }
                    setContainerTranslation(clampedDy)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val down = downEvent!!
                    // Cancel counts as a release. Past the threshold the slide-out starts from the
                    // raw distance, e.g. 400 px; otherwise the container eases back to 0.
                    if (event.rawY - down.rawY > dismissThreshold) {
                        animateOut((event.rawY - down.rawY).toInt())
                    } else {
                        snapBack()
                    }
                    return true
                }
            }

            // Other actions, including the down, are consumed so later moves keep arriving here.
            return true
        }

        private fun snapBack() {
            if (snapping) return
            // Example: from 200 px, value 0.5 gives 100 px and value 1 gives 0.
            val startY = container.translationY
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 300
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                setContainerTranslation(startY * (1f - value))
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    snapping = false
                }
            })
            animator.start()
            snapping = true
        }

        private fun setContainerTranslation(translation: Float) {
            container.translationY = translation
        }
    }
}
