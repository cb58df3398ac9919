/*
 * Shows the current time, or a countdown, as six flip-card digit groups for the tens and ones of
 * hours, minutes and seconds, with separator and dot views between them. The constructor reads the
 * clockWidth and showAnimation attributes and inflates the layout. It then pushes the size
 * settings to the groups, draws once and lays out. updateTime turns the wall clock or the
 * remaining countdown into a six-character string and hands one character to each group. With
 * animation on, it reposts itself every second on the main thread until the view is detached. The
 * color and size properties only store values in the groups, so applyColors or layoutViews must
 * follow for them to show.
 */
package com.caldazo.avengers.floating.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.styleable as StyleableAttrs
import app.textmetrics.TextSizeMetrics
import com.caldazo.walkr.theme.ThemeCardLayout
import com.caldazo.walkr.util.DateUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

class FlipClockView : LinearLayout {

    private lateinit var hourTensGroup: FlipGroupView
    private lateinit var hourOnesGroup: FlipGroupView
    private lateinit var minuteTensGroup: FlipGroupView
    private lateinit var minuteOnesGroup: FlipGroupView
    private lateinit var secondTensGroup: FlipGroupView
    private lateinit var secondOnesGroup: FlipGroupView

    private lateinit var separatorLeftView: View
    private lateinit var separatorRightView: View
    private lateinit var dotTopView: View
    private lateinit var dotBottomView: View
    private lateinit var colonView: View

    /**
     * Both patterns yield six digits, two each for hour, minute and second: at 14:05:09 the
     * 24-hour pattern gives "140509" and the 12-hour pattern gives "020509".
     */
    private val format12h: DateFormat = SimpleDateFormat("hhmmss", Locale.getDefault())
    private val format24h: DateFormat = SimpleDateFormat("HHmmss", Locale.getDefault())
    private var show24h = true
    /**
     * Bound to the main looper, so every tick runs on the UI thread, where the digit views may be
     * touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Zero means no countdown is active; any other value makes updateTime show the remaining time
     * instead of the clock.
     */
    private var countdownMinutes = 0
    /**
     * Start of the countdown in System.currentTimeMillis milliseconds, subtracted from the current
     * time on each update.
     */
    private var countdownStartTime = 0L

    /**
     * Besides choosing between flip and instant updates, this decides whether updateTime schedules
     * the next tick and whether a countdown decreases at all.
     */
    var showAnimation = true
    var showSecond = true

    /**
     * Forwards to every digit group but repaints nothing; the new color shows only after
     * applyColors.
     */
    var maskColor = 0xFFFFFF
        set(value) {
            field = value
            hourTensGroup.maskColor = value
            hourOnesGroup.maskColor = value
            minuteTensGroup.maskColor = value
            minuteOnesGroup.maskColor = value
            secondTensGroup.maskColor = value
            secondOnesGroup.maskColor = value
        }

    var fontColor = 0xFFFFFF
        set(value) {
            field = value
            hourTensGroup.fontColor = value
            hourOnesGroup.fontColor = value
            minuteTensGroup.fontColor = value
            minuteOnesGroup.fontColor = value
            secondTensGroup.fontColor = value
            secondOnesGroup.fontColor = value
        }

    /**
     * Forwarded to each group as the key for its TextSizeMetrics lookups; it takes effect on the
     * next layoutViews, which calls applySize on every group.
     */
    var textSize = "text_size_default"
        set(value) {
            field = value
            hourTensGroup.textSize = value
            hourOnesGroup.textSize = value
            minuteTensGroup.textSize = value
            minuteOnesGroup.textSize = value
            secondTensGroup.textSize = value
            secondOnesGroup.textSize = value
        }

    /**
     * Also forwarded to the groups for applySize; layoutViews reads it here as well, to size the
     * bottom dot and the colon.
     */
    var clockWidth = -1
        set(value) {
            field = value
            hourTensGroup.clockWidth = value
            hourOnesGroup.clockWidth = value
            minuteTensGroup.clockWidth = value
            minuteOnesGroup.clockWidth = value
            secondTensGroup.clockWidth = value
            secondOnesGroup.clockWidth = value
        }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.FlipClockView, 0, 0)
        // Kept until the digit groups exist, since the clockWidth setter forwards to them
        val width = ta.getDimensionPixelSize(StyleableAttrs.FlipClockView_clockWidth, -1)
        showAnimation = ta.getBoolean(StyleableAttrs.FlipClockView_showAnimation, true)
        ta.recycle()

        View.inflate(context, LayoutRes.flipClockView, this)

        hourTensGroup = findViewById(ResourceIds.hourTens)
        hourOnesGroup = findViewById(ResourceIds.hourOnes)
        minuteTensGroup = findViewById(ResourceIds.minuteTens)
        minuteOnesGroup = findViewById(ResourceIds.minuteOnes)
        secondTensGroup = findViewById(ResourceIds.secondTens)
        secondOnesGroup = findViewById(ResourceIds.secondOnes)

        separatorLeftView = findViewById(ResourceIds.separatorLeft)
        separatorRightView = findViewById(ResourceIds.separatorRight)
        dotTopView = findViewById(ResourceIds.dotTop)
        dotBottomView = findViewById(ResourceIds.dotBottom)
        colonView = findViewById(ResourceIds.colon)

        // Self-assignment runs the setter, so the groups receive this view's textSize; a property
        // initializer does not go through the setter.
        textSize = textSize
        clockWidth = width

        // Draws the first digits before sizing; with animation on, this also starts the one-second
        // loop.
        updateTime()
        layoutViews()
    }

    private fun updateTime() {
        // A non-zero countdown shows the remaining time instead of the wall clock
        val timeString = if (countdownMinutes != 0) {
            // With animation, the remaining time is the full duration minus the time since the
            // start, floored at zero: 5 minutes started 90 s ago gives 300000 − 90000 = 210000 ms.
            // Without animation, the full duration is shown and never decreases.
            val diff = if (showAnimation) {
                max( (countdownMinutes * 60 * 1000L) - (System.currentTimeMillis() - countdownStartTime), 0L)
            } else {
                countdownMinutes * 60 * 1000L
            }
            // The indexing below reads characters 0 to 5, so the formatted duration must have at
            // least six characters or a StringIndexOutOfBoundsException is thrown.
            DateUtils.formatDurationCompact(diff)
        } else {
            (if (show24h) format24h else format12h).format(Date())
        }

        // Only this branch reschedules; with animation off, the digits change only when setShow24h
        // or setCountdown calls updateTime again.
        if (showAnimation) {
            // Characters go in order to the tens and ones of hours, minutes and seconds; each
            // group skips the flip when its digit is unchanged.
            hourTensGroup.flipTo(timeString[0].toString())
            hourOnesGroup.flipTo(timeString[1].toString())
            minuteTensGroup.flipTo(timeString[2].toString())
            minuteOnesGroup.flipTo(timeString[3].toString())
            secondTensGroup.flipTo(timeString[4].toString())
            secondOnesGroup.flipTo(timeString[5].toString())

            // Removing pending callbacks first leaves at most one scheduled tick, so calls from
            // setShow24h or setCountdown do not stack extra loops.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ tick() }, 1000L)
        } else {
            hourTensGroup.setText(timeString[0].toString())
            hourOnesGroup.setText(timeString[1].toString())
            minuteTensGroup.setText(timeString[2].toString())
            minuteOnesGroup.setText(timeString[3].toString())
            secondTensGroup.setText(timeString[4].toString())
            secondOnesGroup.setText(timeString[5].toString())
        }
    }

    /**
     * Runs from the handler a second after each animated update, and that update schedules the
     * next tick.
     */
    private fun tick() {
        updateTime()
    }

    // Stops the one-second loop once the clock leaves the screen, e.g. when its window is hidden.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    fun isShow24h(): Boolean = show24h

    /**
     * Redraws at once, so the hour digits switch format without waiting for the next tick.
     */
    fun setShow24h(show24h: Boolean) {
        this.show24h = show24h
        updateTime()
    }

    /**
     * min is the countdown length in minutes and time its start timestamp; passing 0 minutes
     * returns to the wall clock.
     */
    fun setCountdown(min: Int, time: Long) {
        countdownMinutes = min
        countdownStartTime = time
        updateTime()
    }

    /**
     * Needed after changing maskColor or fontColor, since their setters only store the values in
     * the groups.
     */
    fun applyColors() {
        hourTensGroup.applyColors()
        hourOnesGroup.applyColors()
        minuteTensGroup.applyColors()
        minuteOnesGroup.applyColors()
        secondTensGroup.applyColors()
        secondOnesGroup.applyColors()
    }

    fun layoutViews() {
        // The hour tens card's shadow radius, negated. It is read before the applySize calls
        // further down, so it reflects the groups' previous sizing. With a radius of 8, each
        // margin below becomes −8 px and the neighbouring views overlap by that much.
        val shadowSize = -hourTensGroup.findViewById<ThemeCardLayout>(ResourceIds.cardLayout).shadowRadius
            .toFloat()

        (separatorLeftView.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            params.rightMargin = shadowSize.toInt()
            separatorLeftView.layoutParams = params
        }

        (separatorRightView.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            params.rightMargin = shadowSize.toInt()
            separatorRightView.layoutParams = params
        }

        (dotTopView.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            params.rightMargin = shadowSize.toInt()
            dotTopView.layoutParams = params
        }

        (hourOnesGroup.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            hourOnesGroup.layoutParams = params
        }

        (minuteOnesGroup.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            minuteOnesGroup.layoutParams = params
        }

        (secondOnesGroup.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.leftMargin = shadowSize.toInt()
            secondOnesGroup.layoutParams = params
        }

        // GONE removes the seconds from the layout entirely; updateTime still writes digits to the
        // hidden groups.
        if (showSecond) {
            secondTensGroup.visibility = VISIBLE
            secondOnesGroup.visibility = VISIBLE
            colonView.visibility = VISIBLE
        } else {
            secondTensGroup.visibility = GONE
            secondOnesGroup.visibility = GONE
            colonView.visibility = GONE
        }

        // Resizes every digit card from the current clockWidth and textSize.
        hourTensGroup.applySize()
        hourOnesGroup.applySize()
        minuteTensGroup.applySize()
        minuteOnesGroup.applySize()
        secondTensGroup.applySize()
        secondOnesGroup.applySize()

        // The same value is used as both width and height, so the bottom dot and the colon come
        // out square.
        val margin = TextSizeMetrics.getMargin(clockWidth)
        dotBottomView.layoutParams.let { params ->
            params.height = margin.toInt()
            params.width = margin.toInt()
            dotBottomView.layoutParams = params
        }

        colonView.layoutParams.let { params ->
            params.height = margin.toInt()
            params.width = margin.toInt()
            colonView.layoutParams = params
        }
    }
}
