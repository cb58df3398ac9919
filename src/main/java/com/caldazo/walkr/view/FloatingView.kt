/*
 * Shows a draggable overlay window that holds one content view, placed through WindowManager and
 * kept inside the screen. layoutParams holds the live window position and positionParams the
 * requested one. updateLayout turns the request into a clamped or edge-pinned position according
 * to moveDirection, and screenFrame, the range of allowed top-left corners, is shared with
 * MoveHandler and the animations. dispatchTouchEvent consumes every touch: a drag runs a 10 ms
 * MoveHandler loop that follows the finger, a release animates through snapToEdge, and taps and
 * long presses are replayed onto the children by hand. Layout changes reach the screen only after
 * addToWindow or showAt has added the window.
 */
package com.caldazo.walkr.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.util.StatusBarUtil

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
class FloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val windowManager: WindowManager
    private var orientation = Configuration.ORIENTATION_UNDEFINED
    private val statusBarHeight: Int
    private val metrics = DisplayMetrics()
    /**
     * The point DIRECTION_CENTER centres the window on; originX and originY are swapped when the
     * orientation changes.
     */
    var originX = 0
    var originY = 0
    private val layoutParams: WindowManager.LayoutParams
    /**
     * Only x and y are used: the requested top-left from setOrigin, overwritten by every animation
     * frame so later layouts start from where the window stopped.
     */
    private val positionParams: WindowManager.LayoutParams
    private var contentView: View? = null
    private var isClickable = false
    private var moveDirection = MoveDirection.DIRECTION_DEFAULT
    private var moveListener: MoveListener? = null
    private val moveHandler: MoveHandler
    private val longPressHandler: LongPressHandler
    /**
     * Offset of the finger inside the view at ACTION_DOWN; subtracting it from the raw finger
     * position gives the window corner that keeps that point under the finger.
     */
    private var touchX = 0.0f
    private var touchY = 0.0f
    /**
     * Raw finger position at ACTION_DOWN, which the touch slop is measured against.
     */
    private var downRawX = 0.0f
    private var downRawY = 0.0f
    private var rawX = 0.0f
    private var rawY = 0.0f
    /**
     * Start point of the entrance animation that showAt requests.
     */
    private var initialX = 0
    private var initialY = 0
    /**
     * Down time of the tracked gesture; move and up events that carry another down time are
     * ignored.
     */
    private var downTime = 0L
    private var inMove = false
    private var longPressed = false
    private var isDraggable = true
    private var animator: ValueAnimator? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by showAt so the next complete updateLayout animates in from initialX/initialY instead
     * of jumping there.
     */
    private var showAfterLayout = false
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Allowed range for the window's top-left corner; right and bottom already have the view's
     * width and height taken off.
     */
    private val screenFrame = Rect()

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        orientation = context.resources.configuration.orientation
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        updateScreenSize()
        layoutParams = WindowManager.LayoutParams()
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        positionParams = WindowManager.LayoutParams()
        layoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        moveHandler = MoveHandler(WeakReference(this))
        longPressHandler = LongPressHandler(WeakReference(this))
    }

    /**
     * Example: a finger at raw x 300 that touched 40 px into the view gives a window left of 260.
     */
    private val xByTouch: Int
        get() = (rawX - touchX).toInt()

    private val yByTouch: Int
        get() = (rawY - touchY).toInt()

    /**
     * getMetrics may leave out system decorations, so the real size is read by reflection where
     * available; if that call fails, the metrics values stay.
     */
    private fun updateScreenSize() {
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        try {
            val point = Point()
            val getRealSizeMethod = Display::class.java
                .getMethod("getRealSize", Point::class.java)
            getRealSizeMethod.invoke(windowManager.defaultDisplay, point)
            screenWidth = point.x
            screenHeight = point.y
        } catch (e: Exception) { }
    }

    fun setMoveListener(moveListener: MoveListener) {
        this.moveListener = moveListener
    }

    /**
     * Re-reads orientation so that onConfigurationChanged swaps only when the orientation really
     * differs from the one the origin was given in. Nothing moves until the next updateLayout.
     */
    fun setOrigin(originX: Int, originY: Int) {
        orientation = context.resources.configuration.orientation
        this.originX = originX
        this.originY = originY
        positionParams.x = originX
        positionParams.y = originY
    }

    fun setContentView(contentView: View) {
        removeAllViews()
        addView(contentView)
        this.contentView = contentView
    }

    fun getContentView(): View? {
        return contentView
    }

    fun setDraggable(draggable: Boolean) {
        isDraggable = draggable
    }

    /**
     * Clickable clears FLAG_NOT_TOUCHABLE so the window receives touches; not clickable sets it so
     * touches pass through to what lies below.
     */
    fun setIsClickable(clickable: Boolean) {
        isClickable = clickable
        layoutParams.flags = if (clickable) {
            layoutParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        } else {
            layoutParams.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        }
        updateWindowLayout()
    }

    fun setMoveDirection(direction: MoveDirection) {
        if (moveDirection != direction) {
            moveDirection = direction
            updateLayout()
        }
    }

    /**
     * Any failure of addView, such as adding the same view twice, is swallowed.
     */
    fun addToWindow() {
        try {
            windowManager.addView(this, layoutParams)
            updateLayout()
        } catch (e: Throwable) {}
    }

    /**
     * The content starts invisible; once updateLayout sees a non-zero size it animates from (x, y)
     * to the computed spot and reveals the content. If the first updateLayout runs before
     * measuring, onSizeChanged calls it again.
     */
    fun showAt(x: Int, y: Int) {
        try {
            showAfterLayout = true
            initialX = x
            initialY = y
            contentView?.visibility = INVISIBLE
            windowManager.addView(this, layoutParams)
            updateLayout()
        } catch (e: Throwable) {}
    }

    fun removeFromWindow() {
        try {
            windowManager.removeView(this)
        } catch (e: Throwable) {}
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a rotation the origin and screen dimensions are swapped instead of measured again.
        // metrics, which the portrait bounds read, is read again.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation
            windowManager.defaultDisplay.getMetrics(metrics)
            // oX serves as the temporary for both swaps.
            var oX = originX
            originX = originY
            originY = oX
            oX = screenWidth
            screenWidth = screenHeight
            screenHeight = oX
        }
        updateLayout()
    }

    private fun cancelAnimator() {
        if (isAnimating()) {
            animator?.cancel()
            animator = null
        }
    }

    private fun isAnimating(): Boolean {
        return animator?.isStarted ?: false
    }

    /**
     * Removing the listeners keeps a running animation from writing to the window after it has
     * been taken down.
     */
    override fun onDetachedFromWindow() {
        animator?.removeAllUpdateListeners()
        super.onDetachedFromWindow()
    }

    /**
     * screenFrame depends on the view's own size, so any size change recomputes the position.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    /**
     * Failures, such as the view not being attached, are swallowed, so callers may call this at
     * any time.
     */
    fun updateWindowLayout() {
        try {
            windowManager.updateViewLayout(this, layoutParams)
        } catch (e: Throwable) {}
    }

    /**
     * Compares screen coordinates with the measured bounds, edges included, so callers pass raw
     * event coordinates.
     */
    private fun isTouchInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return top <= y && y <= bottom && x >= left && x <= right
    }

    /**
     * If the view itself is hit, visible and handles the click, the search stops. Otherwise each
     * hit direct child of a group is clicked, and only a child that does not handle it and is a
     * group is searched further, one recursive call per grandchild. Several overlapping children
     * can each be clicked.
     */
    private fun performClickAt(view: View?, x: Float, y: Float) {
        if (view != null && isTouchInView(view, x.toInt(), y.toInt()) &&
            view.visibility == VISIBLE && view.performClick()
        ) {
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (isTouchInView(child, x.toInt(), y.toInt())) {
                    if (!child.performClick() && child is ViewGroup) {
                        for (j in 0 until child.childCount) {
                            performClickAt(child.getChildAt(j), x, y)
                        }
                    }
                }
            }
        }
    }

    fun updateLayout() {
        // A zero size means the view is not measured yet, so the content stays hidden and nothing
        // is placed.
        if (width == 0 || height == 0) {
            contentView?.visibility = INVISIBLE
            return
        }
        // Pending retries are dropped and one is posted 50 ms later, so a burst of calls during an
        // animation collapses into one layout afterwards.
        if (isAnimating()) {
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({ this.updateLayout() }, 50)
            return
        }
        val w = width
        val h = height
        // Example: portrait metrics of 1080x2200, a 200x200 view and a 60 px status bar give a
        // frame of (0, 60, 880, 2000).
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenFrame.set(0, statusBarHeight, metrics.widthPixels - w, metrics.heightPixels - h)
        } else {
            screenFrame.set(0, 0, screenWidth - w, screenHeight - h)
        }
        when (moveDirection) {
            MoveDirection.DIRECTION_DEFAULT -> {
                // The side follows the requested x against the middle: with screenWidth 1080 and
                // width 200 the split is 440, so x 300 goes to the left edge and x 500 to the
                // right.
                val isLeft = positionParams.x <= (screenWidth - width) / 2
                layoutParams.x = if (isLeft) screenFrame.left else screenFrame.right
                layoutParams.y = min(
                    max(screenFrame.top, positionParams.y),
                    screenFrame.bottom
                )
            }
            MoveDirection.DIRECTION_LEFT -> {
                layoutParams.x = screenFrame.left
                layoutParams.y = min(
                    max(screenFrame.top, positionParams.y),
                    screenFrame.bottom
                )
            }
            MoveDirection.DIRECTION_RIGHT -> {
                layoutParams.x = screenFrame.right
                layoutParams.y = min(
                    max(screenFrame.top, positionParams.y),
                    screenFrame.bottom
                )
            }
            MoveDirection.DIRECTION_NONE -> {
                layoutParams.x = min(
                    max(screenFrame.left, positionParams.x),
                    screenFrame.right
                )
                layoutParams.y = min(
                    max(screenFrame.top, positionParams.y),
                    screenFrame.bottom
                )
            }
            MoveDirection.DIRECTION_CENTER -> {
                // The window is centred on the origin without clamping into screenFrame.
                layoutParams.x = originX - width / 2
                layoutParams.y = originY - height / 2
            }
            MoveDirection.DIRECTION_TOP -> {
                layoutParams.x = min(
                    max(screenFrame.left, positionParams.x),
                    screenFrame.right
                )
                layoutParams.y = screenFrame.top
            }
        }
        // On the showAt path the animation reveals the content; otherwise it is shown at once and
        // the params are pushed.
        if (showAfterLayout) {
            showAfterLayout = false
            animateTo(initialX, initialY, layoutParams.x, layoutParams.y)
        } else {
            contentView?.visibility = VISIBLE
            updateWindowLayout()
        }
    }

    /**
     * Each frame interpolates linearly from start to the clamped end; for start x 300 and target
     * 0, the frame at percent 0.5 puts x at 150.
     */
    private fun animateTo(startX: Int, startY: Int, endX: Int, endY: Int) {
        val targetX: Int = min(max(screenFrame.left, endX), screenFrame.right)
        val targetY: Int = min(max(screenFrame.top, endY), screenFrame.bottom)
        animator = ValueAnimator.ofFloat(0f, 100f)
        animator?.addUpdateListener { animation ->
            val percent = animation.animatedValue as Float / 100f
            layoutParams.x = (startX + (targetX - startX) * percent).toInt()
            layoutParams.y = (startY + (targetY - startY) * percent).toInt()
            positionParams.x = layoutParams.x
            positionParams.y = layoutParams.y
            updateWindowLayout()
            // The content is revealed in a post on the first frame, which undoes the hidden state
            // showAt set.
            if (contentView?.visibility != VISIBLE) {
                contentView?.post { contentView?.visibility = VISIBLE }
            }
        }
        animator?.duration = 800
        animator?.start()
        // Touch state is reset, and the listener hears the clamped target as the 800 ms animation
        // starts, not when it ends.
        touchX = 0.0f
        touchY = 0.0f
        downRawX = 0.0f
        downRawY = 0.0f
        inMove = false
        moveListener?.onMoveTarget(targetX, targetY)
    }

    private fun snapToEdge() {
        // The start point is the finger-derived position clamped into screenFrame. TOP changes
        // only y, and NONE stays where it is.
        val startX = min(max(screenFrame.left, xByTouch), screenFrame.right)
        val startY = min(max(screenFrame.top, yByTouch), screenFrame.bottom)
        var endX = startX
        var endY = startY
        when (moveDirection) {
            MoveDirection.DIRECTION_DEFAULT -> {
                // Uses the clamped finger position with the same middle split as updateLayout.
                val isLeft = startX <= (screenWidth - width) / 2
                endX = if (isLeft) screenFrame.left else screenFrame.right
            }
            MoveDirection.DIRECTION_LEFT -> endX = screenFrame.left
            MoveDirection.DIRECTION_RIGHT -> endX = screenFrame.right
            MoveDirection.DIRECTION_TOP -> endY = screenFrame.top
            // A centred window never follows the finger, so it stays on its origin.
            MoveDirection.DIRECTION_CENTER -> return
            else -> {}
        }
        animateTo(startX, startY, endX, endY)
    }

    /**
     * Runs 1000 ms after ACTION_DOWN unless cancelled; longPressed then keeps the release from
     * also counting as a tap.
     */
    private fun handleLongPress() {
        longPressed = true
        for (i in 0 until childCount) {
            getChildAt(i).performLongClick()
        }
    }

    /**
     * CENTER sits on the origin, DEFAULT goes to the nearer side, LEFT, RIGHT and TOP pin that
     * edge, and NONE is only clamped.
     */
    enum class MoveDirection {
        DIRECTION_CENTER,
        DIRECTION_DEFAULT,
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_TOP,
        DIRECTION_NONE
    }

    /**
     * onTouchDown fires on each accepted down, onMoveStart after every release or cancel of the
     * tracked gesture whether it dragged, tapped or long pressed, and onMoveTarget with the
     * clamped end when an animation starts.
     */
    interface MoveListener {
        fun onTouchDown()
        fun onMoveStart()
        fun onMoveTarget(x: Int, y: Int)
    }

    /**
     * Holds the view weakly; once it is collected, pending long-press messages are removed instead
     * of handled.
     */
    private class LongPressHandler(
        private val floatingViewRef: WeakReference<FloatingView?>
    ) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            floatingViewRef
                .get()
                ?.handleLongPress()
                ?: removeMessages(0)
        }
    }

    /**
     * A self-repeating loop: each message clamps the latest target into screenFrame, applies it to
     * the window and queues the next 10 ms later, until dispatchTouchEvent calls
     * removeMessages(1).
     */
    private class MoveHandler(
        private val floatingViewRef: WeakReference<FloatingView?>
    ) : Handler(Looper.getMainLooper()) {

        private var targetX = 0
        private var targetY = 0

        private fun obtainMessage(what: Int, arg1: Int): Message {
            val message = Message.obtain()
            message.what = what
            message.arg1 = arg1
            return message
        }

        fun startMove(what: Int) {
            sendMessage(obtainMessage(what, 1))
        }

        /**
         * Only stored; the next tick of the loop applies it.
         */
        fun setTarget(x: Int, y: Int) {
            targetX = x
            targetY = y
        }

        override fun handleMessage(msg: Message) {
            // A collected view ends the loop.
            val view = floatingViewRef
                .get()
                ?: run {
                    removeMessages(1)
                    return
                }
            val bounds = view.screenFrame
            view.layoutParams.x = targetX.coerceIn(bounds.left, bounds.right)
            view.layoutParams.y = targetY.coerceIn(bounds.top, bounds.bottom)
            view.updateWindowLayout()
            val nextMsg = obtainMessage(1, 2)
            sendMessageAtTime(
                nextMsg,
                SystemClock.uptimeMillis() + 10
            )
        }
    }

    /**
     * Callers reading this view's layoutParams get the WindowManager params the window was added
     * with.
     */
    override fun getLayoutParams(): WindowManager.LayoutParams {
        return layoutParams
    }

    /**
     * Always returns true, so children never receive touches directly; taps and long presses reach
     * them only through performClickAt and handleLongPress.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (visibility != VISIBLE) {
            return true
        }
        if (!isDraggable && !isClickable) {
            return true
        }
        rawX = ev.rawX
        rawY = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops a running animation so the window can be caught mid-flight.
                cancelAnimator()
                downRawX = rawX
                downRawY = rawY
                touchX = ev.x
                touchY = ev.y
                inMove = false
                // Seeding the target with the current finger-derived corner means the first tick
                // does not jump.
                moveHandler.setTarget(xByTouch, yByTouch)
                moveHandler.removeMessages(1)
                // A centred window never starts the follow loop.
                if (isDraggable &&
                    moveDirection != MoveDirection.DIRECTION_CENTER
                ) {
                    moveHandler.startMove(1)
                }
                longPressHandler.removeMessages(0)
                longPressHandler.sendEmptyMessageDelayed(0, 1000)
                downTime = ev.downTime
                moveListener?.onTouchDown()
            }
            MotionEvent.ACTION_MOVE -> {
                // This relies on inMove from an earlier move event, so the event that first
                // crosses the slop does not yet cancel the long press.
                if (inMove) {
                    longPressed = false
                    longPressHandler.removeMessages(0)
                }
                if (downTime == ev.downTime) {
                    val touchSlop = DensityUtil.dp2px(8f, context)
                    // Before a drag starts, movement under the slop on both axes is ignored.
                    if (!inMove && abs(rawX - downRawX) < touchSlop && abs(
                            rawY - downRawY
                        ) < touchSlop) {
                        return true
                    }
                    if (isDraggable) {
                        inMove = true
                        moveHandler.setTarget(xByTouch, yByTouch)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val wasLongPressed = longPressed
                longPressed = false
                longPressHandler.removeMessages(0)
                // For the tracked gesture the loop stops; a drag snaps to an edge, otherwise a tap
                // is replayed unless a long press already fired.
                if (downTime == ev.downTime) {
                    moveHandler.removeMessages(1)
                    if (inMove) {
                        snapToEdge()
                    } else if (!wasLongPressed) {
                        performClickAt(contentView, ev.rawX, ev.rawY)
                    }
                    moveListener?.onMoveStart()
                }
            }
        }
        return true
    }
}
