/*
 * Animates dots, either launcher app icons or plain circles, that appear just outside the view's
 * edges and move in a straight line toward an origin, getting more opaque as they approach. When a
 * dot comes within a quarter of the width of the origin, it respawns at an edge. The ValueAnimator
 * only triggers redraws, and each onDraw both paints every dot and moves it one step, so dot speed
 * follows the frame rate. onMeasure copies size, speed and radius limits into Dot's companion,
 * which all Dot instances share. onSizeChanged then loads the icons off the main thread and
 * rebuilds the dot list, so no dots exist until that finishes.
 */
package com.caldazo.avengers.game.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.caldazo.floating.clock.timer.R.styleable as StyleableAttrs
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.SecureRandom
import java.util.Random
import kotlin.math.PI
import kotlin.math.sqrt
import kotlin.math.tan

class MovingDotView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs), ThemeManager.ThemeChangeListener {

    private val animator = ValueAnimator.ofInt(0, 1000)

    private lateinit var mPaint: Paint; private lateinit var mDots: MutableList<Dot>
    private var dotCount = 0; private var fadeStart = 0; private var offsetY = 0;
    private var maxRadius = 0; private var minRadius = 0; private var centered = false

    init {
        // ViewGroup skips onDraw by default, so without this call nothing would be painted.
        setWillNotDraw(false)
        readAttributes(context, attrs)
        // The animated values are never read; the endlessly repeating animator exists only to call
        // invalidate on every frame.
        animator.duration = 1000;
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener { invalidate() }
        setAnimation(object : Animation() {})
    }

    /**
     * Returns one icon per package, from the first launcher activity found for it, loaded on the
     * IO dispatcher. An exception stops collection and returns whatever was gathered so far, which
     * can be empty.
     */
    private suspend fun appIcons(): List<Drawable> = withContext(Dispatchers.IO) {
        ArrayList<Drawable>().apply {
            try {
                ThemeManager.getContext().packageManager.run {
                    val resolveIntent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
                    val resInfos = queryIntentActivities(resolveIntent, 0)
                    val knownPackages = hashSetOf<String>()
                    resInfos.forEach {
                        val packName = it.activityInfo.applicationInfo.packageName
                        if (knownPackages.contains(packName)) {
                            return@forEach
                        } else {
                            knownPackages.add(packName)
                            add(it.activityInfo.applicationInfo.loadIcon(this@run))
                        }
                    }
                }
            } catch (e: Exception) {}
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, StyleableAttrs.MovingDotView).apply {
            dotCount = getInteger(StyleableAttrs.MovingDotView_dotCount, 12)
            // A fade start of 0 means "not set"; onSizeChanged then replaces it with a quarter of
            // the width.
            fadeStart = getDimension(StyleableAttrs.MovingDotView_fadeStart, 0f).toInt()
            maxRadius = getDimension(StyleableAttrs.MovingDotView_maxRadius, DensityUtil.dpToPx(24f, this@MovingDotView.context).toFloat()).toInt()
            // Both radius defaults are 24dp, so unless the attributes differ every dot gets the
            // same size.
            minRadius = getDimension(StyleableAttrs.MovingDotView_minRadius, DensityUtil.dpToPx(24f, this@MovingDotView.context).toFloat()).toInt()
            centered = getBoolean(StyleableAttrs.MovingDotView_centered, false)
            offsetY = getDimension(StyleableAttrs.MovingDotView_offsetY, 0f).toInt()
            recycle()
        }
        mDots = ArrayList()
        mPaint = Paint().apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
            // The colour is read only once, here, and is only visible when a dot has no icon.
            color = ThemeManager.themeColor
        }
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun start() = animator.start()

    fun stop() = animator.cancel()

    override fun onThemeChanged(dark: Boolean) {
        // Do nothing
    }

    private val bounds: RectF = RectF()
    private var center: Dot = Dot(0f, 0f, 0f)

    /**
     * The canvas origin becomes the dot field's centre: either the view centre, or the horizontal
     * middle at offsetY. Dot coordinates are relative to that origin.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val offset: Int
        center.x = (-width shr 1).toFloat()
        if (centered) {
            canvas.translate((width shr 1).toFloat(), (height shr 1).toFloat())
            offset = (-height shr 1)
        } else {
            canvas.translate((width shr 1).toFloat(), offsetY.toFloat())
            offset = offsetY
        }
        center.y = offset.toFloat()

        // This is the distance from the origin to the left edge at the origin's top, or to the
        // corner when centered; it is the far end of the fade range.
        val distance0 = center.distance()

        for (index in 0 until mDots.size) {
            val d = mDots[index]
            val distance1 = d.distance()

            // Dots fade in as they get closer to the center
            var alphaOffset: Float = ((distance1 - fadeStart) / (distance0 - fadeStart)).toFloat()
            if (alphaOffset > 1f) {
                alphaOffset = 1f
            }
            if (alphaOffset < 0f) {
                alphaOffset = 0f
            }

            // Example: width 400 and height 800, centered, with fadeStart defaulting to 100. Then
            // distance0 is about 447.2, and a dot at distance 273.6 gives an offset of 0.5, so
            // alpha is 175. Near dots reach 275 here, which is capped to 255.
            val alpha = ((1 - alphaOffset) * 200 + 75).toInt()
            mPaint.alpha = alpha.coerceAtMost(255)
            d.icon?.let { bitmap ->
                bounds.left = d.x - d.radius
                bounds.right = d.x + d.radius
                bounds.top = d.y - d.radius
                bounds.bottom = d.y + d.radius
                canvas.drawBitmap(bitmap, null, bounds, mPaint)
            } ?: canvas.drawCircle(d.x, d.y, d.radius, mPaint)
            d.step()
        }

        canvas.restore()
    }

    /**
     * There are no children, so no layout work is needed.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // nothing
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are used whatever the measure mode is.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        // These are companion fields, so they apply to every MovingDotView at once. They must be
        // set before any Dot is built, because respawn reads them.
        Dot.setWidth(width)
        Dot.setHeight(height)
        // The speed is the number of pixels moved per drawn frame.
        Dot.setSpeed(15)
        Dot.setMaxRadius(maxRadius)
        Dot.setMinRadius(minRadius)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (fadeStart == 0) {
            fadeStart = w / 4
        }
        (context as LifecycleOwner).lifecycleScope.launchWhenCreated {
            val icons = appIcons()
            mDots.clear()
            if (icons.isEmpty()) {
                repeat(dotCount) {
                    mDots.add(Dot(null))
                }
            } else {
                repeat(dotCount) {
                    // Icons are reused in a cycle: with 12 dots and 5 icons, the indices run 0 to
                    // 4 twice, then 0 and 1.
                    mDots.add(Dot(icons[it % icons.size]))
                }
            }
        }
    }

    private class Dot {

        var x = 0f
        var y = 0f
        var radius = 0f
            private set
        var icon: Bitmap? = null
            private set
        private var random: Random? = null

        constructor(x: Float, y: Float, radius: Float) {
            this.x = x; this.y = y; this.radius = radius
        }

        constructor(icon: Drawable?) {
            icon?.let { this.icon = DensityUtil.drawableToBitmap(it) }
            respawn()
        }

        /**
         * Moves the dot speed pixels along the line to the origin. Example: at (300, 400) the
         * distance is 500, so with speed 15 the dot goes to (291, 388). A distance of zero would
         * divide by zero.
         */
        fun advance() {
            val distance = this.distance()
            x -= (x * Companion.speed / distance).toFloat()
            y -= (y * Companion.speed / distance).toFloat()
        }

        fun step() {
            // With a width of 400, a dot respawns once its distance plus its radius drops below
            // 100.
            if (distance() + radius < width / 4) {
                respawn()
            } else {
                advance()
            }
        }

        fun distance() = sqrt((x * x + y * y).toDouble())

        // Places the dot just outside one of the four edges with a random size
        fun respawn() {
            // Each dot creates its own generator the first time it respawns.
            if (random == null) {
                random = SecureRandom()
            }
            // The radius is truncated to whole pixels. The degree picks one of four 90-degree
            // bands, one per edge: top, right, bottom, left. Within a band, the tangent of the
            // distance from the band's middle gives a ratio from 0 to 1. Because of the signs
            // used, the spawn point covers only half of each edge: the right half of the top edge,
            // the lower half of the right edge, the left half of the bottom edge and the upper
            // half of the left edge. Example: degree 30 gives tan 15°, about 0.268, so x is 53
            // when the width is 400. Each dot also starts up to 49 pixels beyond the edge.
            random?.let { random ->
                radius = (random.nextFloat() * (maxRadius - minRadius) + minRadius).toInt().toFloat()
                val degree = random.nextInt(360)
                if (degree < 90) {
                    y = (-height / 2 - radius - random.nextInt(50)).toFloat()
                    val ratio = (degree - 45).let {
                        if (it < 0) -tan(it * PI / 180f) else tan(it * PI / 180f)
                    }
                    x = (ratio * width / 2).toInt().toFloat()
                } else if (degree < 180) {
                    x = width/2 + radius + random.nextInt(50)
                    val ratio = (degree - 135).let {
                        if (it < 0) -tan(it * PI / 180f) else tan(it * PI / 180f)
                    }
                    y = (ratio * height/2).toInt().toFloat()
                } else if (degree < 270) {
                    y = height/2 + radius + random.nextInt(50)
                    val ratio = (degree - 225).let {
                        if (it < 0) tan(it * PI / 180f) else -tan(it * PI / 180f)
                    }
                    x = (ratio * width/2).toInt().toFloat()
                } else {
                    x = -width/2 - radius - random.nextInt(50)
                    val ratio = (degree - 315).let {
                        if (it > 0) -tan(it * PI / 180f) else tan(it * PI / 180f)
                    }
                    y = (ratio * height/2).toInt().toFloat()
                }
            }
        }

        companion object {
            private var width = 0
            private var height = 0
            private var speed = 0
            private var maxRadius = 0
            private var minRadius = 0

            fun setWidth(width: Int) {
                Companion.width = width
            }

            fun setHeight(height: Int) {
                Companion.height = height
            }

            fun setSpeed(speed: Int) {
                Companion.speed = speed
            }

            fun setMaxRadius(maxRadius: Int) {
                Companion.maxRadius = maxRadius
            }

            fun setMinRadius(minRadius: Int) {
                Companion.minRadius = minRadius
            }

        }

    }
}
