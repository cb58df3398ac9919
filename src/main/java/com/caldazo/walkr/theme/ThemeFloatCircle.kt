/*
 * Draws a round themed image button whose background is a shadowed circle with a colored oval on
 * top, and rebuilds that background when the theme changes. Attributes fill the size, color and
 * shadow fields once at construction. After that, every change of color, image or theme goes
 * through refreshBackground, which builds a fresh LayerDrawable and requests a new layout.
 * Measuring ignores the parent's specs and reports the radius plus a shadow margin on each side.
 * Both drawables draw against that computed box, not their own bounds.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import kotlin.math.abs
import com.caldazo.floating.clock.timer.R.color as Colors
import com.caldazo.floating.clock.timer.R.dimen as Dimens
import com.caldazo.floating.clock.timer.R.styleable as Styleables

class ThemeFloatCircle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {

    /**
     * The drawables copy several of these fields when they are built, so a change takes effect
     * only after refreshBackground.
     */
    private var radius = 0
    private var shadowRadius = 0
    /**
     * -1 marks an unset shadow color, which sends getShadowColor to the theme resources.
     */
    private var fixedShadowColor = 0
    private var shadowDx = 0
    private var shadowDy = 0
    private var colorMode = 0
    // -1024 marks an unset fixed color
    private var fixedColor = -1024
    private var imageRes: Drawable? = null

    init {
        ThemeManager.addListener(this)
        readAttributes(context, attrs)
    }

    private fun getShadowColor(): Int {
        // A shadow color from attributes wins; otherwise the dark or light shadow resource is
        // picked from ThemeManager.isDarkMode at call time.
        return fixedShadowColor.takeIf { it != -1 } ?: context.resources.getColor(if (ThemeManager.isDarkMode) Colors.circleShadowDark else Colors.shadowLight)
    }

    private fun getShadowX(): Int {
        // Shadow margin on one side is the blur plus the offset size, so blur 4 and shadowDx -3 give 7.
        return shadowRadius + abs(shadowDx)
    }

    private fun getShadowY(): Int {
        return shadowRadius + abs(shadowDy)
    }

    private fun getViewW(): Float {
        // Integer division runs before the float conversion, so a measured width of 55 gives 27.0.
        return (measuredWidth / 2).toFloat()
    }

    private fun getViewH(): Float {
        return (measuredHeight / 2).toFloat()
    }

    private fun getCalcHeight(): Int {
        // With radius 20, shadowRadius 4, shadowDx -3 and shadowDy 2, height is 2*(20+6)=52 and
        // width is 2*(20+7)=54, leaving room for the blur on both sides.
        return 2 * (radius + getShadowY())
    }

    private fun getCalcWidth(): Int {
        return 2 * (radius + getShadowX())
    }

    private fun makeOvalDrawable(color: Int): Drawable {
        return InsetOvalDrawable(OvalShape()).apply { paint.color = color }
    }

    /**
     * Order matters because StateListDrawable takes the first matching state. Disabled uses the
     * fill color, pressed uses the text color, and the empty set catches the rest. A fixed color
     * replaces both, so pressing shows no color change.
     */
    private fun getSelector(): Drawable {
        val stateListDrawable = StateListDrawable()
        var resolveColor = ThemeManager.resolveColor(colorMode)
        var resolveTextColor = ThemeManager.resolveTextColor(colorMode)
        if (fixedColor != -1024) {
            resolveColor = fixedColor
            resolveTextColor = resolveColor
        }
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), makeOvalDrawable(resolveColor))
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), makeOvalDrawable(resolveTextColor))
        stateListDrawable.addState(intArrayOf(), makeOvalDrawable(resolveColor))
        return stateListDrawable
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, Styleables.ThemeFloatCircle).apply {
            radius = getDimensionPixelSize(Styleables.ThemeFloatCircle_radius, context.resources.getDimensionPixelOffset(Dimens.floatCircleRadius))
            // Color mode defaults to 2. Offsets default to 0, which makes the shadow margin equal
            // to the blur alone.
            colorMode = getInteger(Styleables.ThemeFloatCircle_colorMode, 2)
            fixedColor = getColor(Styleables.ThemeFloatCircle_fixedColor, -1024)
            fixedShadowColor = getColor(Styleables.ThemeFloatCircle_shadowColor, -1)
            shadowRadius = getDimensionPixelSize(Styleables.ThemeFloatCircle_shadowRadius, context.resources.getDimensionPixelOffset(Dimens.floatShadowRadius))
            shadowDx = getDimensionPixelSize(Styleables.ThemeFloatCircle_shadowDx, 0)
            shadowDy = getDimensionPixelSize(Styleables.ThemeFloatCircle_shadowDy, 0)
            recycle()
        }
        // recycle has already run, and the background needs only the fields copied above.
        refreshBackground()
    }

    fun refreshBackground() {
        // The shadow circle is the bottom layer and the selector oval is drawn over it; both are
        // new objects on each call, so they reflect the current fields.
        background = LayerDrawable(arrayOf<Drawable>(ShadowCircleDrawable(), getSelector()))
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height come only from radius and shadow margins, so the parent's specs cannot
        // change the measured size.
        setMeasuredDimension(getCalcWidth(), getCalcHeight())
    }

    fun setColor(color: Int) {
        fixedColor = color
        refreshBackground()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Only a drawable different from the last one stored here triggers the image and
        // background update.
        if (imageRes != drawable) {
            imageRes = drawable
            super.setImageDrawable(drawable)
            refreshBackground()
        }
    }

    override fun setImageResource(resId: Int) {
        // Each call loads a new Drawable from the resource, which is then compared with the stored
        // one.
        val drawable = resources.getDrawable(resId)
        if (drawable != imageRes) {
            imageRes = drawable
            super.setImageDrawable(drawable)
            refreshBackground()
        }
    }

    override fun onThemeChanged(isDarkMode: Boolean) {
        refreshBackground()
    }

    private inner class InsetOvalDrawable(shape: Shape) : ShapeDrawable(shape) {
        /**
         * Insets are fixed when the drawable is made, matching the fields at the last
         * refreshBackground.
         */
        private val insetX: Int = shadowRadius + abs(shadowDx)
        private val insetY: Int = shadowRadius + abs(shadowDy)

        override fun draw(canvas: Canvas) {
            // Bounds are reset on every draw to the computed box minus the shadow margins. With
            // the numbers above the oval fills Rect(7, 6, 47, 46), a 40 by 40 circle, whatever
            // bounds LayerDrawable assigned.
            setBounds(Rect(insetX, insetY, getCalcWidth() - insetX, getCalcHeight() - insetY))
            super.draw(canvas)
        }
    }

    private inner class ShadowCircleDrawable : Drawable() {
        private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            setupPaint()
        }

        private fun setupPaint() {
            // Before API 28, hardware drawing does not render shadow layers on shapes, so the
            // whole button switches to software rendering.
            if (Build.VERSION.SDK_INT < 28) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            paint.style = Paint.Style.FILL
            // The shadow source uses the same fill as the oval, so its edge lines up underneath
            // it.
            paint.color = if (fixedColor != -1024) {
                fixedColor
            } else {
                ThemeManager.resolveColor(colorMode)
            }
            // The shadow color is read once here, so a theme change needs a new drawable to pick
            // up the new shadow color.
            paint.setShadowLayer(shadowRadius.toFloat(), shadowDx.toFloat(), shadowDy.toFloat(), getShadowColor())
        }

        override fun draw(canvas: Canvas) {
            // The circle is centred on the measured view rather than on the drawable's bounds,
            // with the full radius, so it sits exactly behind the inset oval.
            canvas.drawCircle(getViewW(), getViewH(), radius.toFloat(), paint)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = 0
    }
}
