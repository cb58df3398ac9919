/*
 * Draws one digit as a split flip card and animates changes between digits. flipTo turns the top
 * flap down over half of flipDuration. continueFlip then swaps images and turns the bottom flap up
 * over the other half, and completeFlip copies the final lower image. setText sets the images with
 * no motion. Digit images come from TextSizeMetrics maps keyed by the digit text. applySize and
 * applyColors read the public size and color fields, which take effect only when those methods
 * run.
 */
package com.caldazo.avengers.floating.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import app.textmetrics.TextSizeMetrics
import com.caldazo.walkr.theme.ThemeCardLayout
import com.caldazo.walkr.theme.ThemeIcon

class FlipGroupView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Total length of one flip in milliseconds; each of the two halves takes 300 ms.
     */
    private var flipDuration = 600L

    private lateinit var upperIcon: ThemeIcon
    private lateinit var lowerIcon: ThemeIcon
    private lateinit var currentIcon: ThemeIcon
    private lateinit var nextLowerIcon: ThemeIcon

    private lateinit var flipTopCard: View
    private lateinit var flipBottomCard: View
    private lateinit var staticTopCard: View
    private lateinit var staticBottomCard: View

    private lateinit var leftStrip: View
    private lateinit var rightStrip: View
    private lateinit var cardLayout: ThemeCardLayout
    private lateinit var backgroundView: View
    private lateinit var paddedView: View

    /**
     * These four fields are plain storage: colors apply on applyColors and sizes on applySize, and
     * init runs both once with these defaults.
     */
    var maskColor = 0xFFFFFF

    var fontColor = 0xFFFFFF

    var clockWidth = -1

    var textSize = "text_size_default"

    init {
        View.inflate(context, LayoutRes.flipGroupView, this)

        upperIcon = findViewById(ResourceIds.upperIcon)
        lowerIcon = findViewById(ResourceIds.lowerIcon)
        currentIcon = findViewById(ResourceIds.currentIcon)
        nextLowerIcon = findViewById(ResourceIds.nextLowerIcon)

        flipTopCard = findViewById(ResourceIds.flipTopCard)
        flipBottomCard = findViewById(ResourceIds.flipBottomCard)
        staticTopCard = findViewById(ResourceIds.staticTopCard)
        staticBottomCard = findViewById(ResourceIds.staticBottomCard)

        leftStrip = findViewById(ResourceIds.leftStrip)
        rightStrip = findViewById(ResourceIds.rightStrip)
        cardLayout = findViewById(ResourceIds.cardLayout)
        backgroundView = findViewById(ResourceIds.backgroundView)
        paddedView = findViewById(ResourceIds.paddedView)

        applySize()
        applyColors()
    }

    fun flipTo(text: String) {
        // An unchanged digit returns early, so the clock's per-second calls animate only the
        // groups whose digit changed.
        if (currentIcon.imageResId == TextSizeMetrics.getPrimaryDigitIds()[text]) {
            return
        }

        flipTopCard.clearAnimation()
        flipBottomCard.clearAnimation()

        // text must be a key of the primary map, or !! throws a NullPointerException.
        currentIcon.imageResId = TextSizeMetrics.getPrimaryDigitIds()[text]!!

        // pivotY takes the top card's bottom coordinate for the top flap and its top coordinate
        // for the bottom flap. pivotX is the top card's horizontal middle, halved with integer
        // division: left 0 and right 101 give 101 − 50 = 51.0.
        flipTopCard.pivotY = flipTopCard.bottom.toFloat()
        flipBottomCard.pivotY = flipTopCard.top.toFloat()
        flipTopCard.pivotX = flipTopCard.right.toFloat() - (flipTopCard.right - flipTopCard.left) / 2
        flipBottomCard.pivotX = flipTopCard.right.toFloat() - (flipTopCard.right - flipTopCard.left) / 2

        // The flap accelerates until it stands edge-on at −90°, and continueFlip then swaps the
        // images while it is edge-on.
        flipTopCard.animate()
            .setDuration(flipDuration / 2)
            .rotationX(-90F)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { continueFlip(text) }
            .start()
    }

    private fun continueFlip(text: String) {
        // The new digit, already stored in currentIcon, is copied to upperIcon.
        upperIcon.imageResId = currentIcon.imageResId

        // The top flap snaps back at once, and the bottom flap starts edge-on at 90° so it can
        // open down to 0°, showing the new lower image.
        flipTopCard.rotationX = 0F
        flipBottomCard.rotationX = 90F
        // Looked up in the secondary map under the same key rule as the primary one.
        lowerIcon.imageResId = TextSizeMetrics.getSecondaryDigitIds()[text]!!

        flipBottomCard.animate()
            .setDuration(flipDuration / 2)
            .rotationX(0F)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { completeFlip() }
            .start()
    }

    /**
     * Runs after the bottom flap settles, copying the new lower image into nextLowerIcon.
     */
    private fun completeFlip() {
        nextLowerIcon.imageResId = lowerIcon.imageResId
    }

    /**
     * The font color tints all four digit icons and the mask color fills the card and icon
     * backgrounds; the background and side strips always take the flipBackground color resource.
     */
    fun applyColors() {
        upperIcon.setFixedColor(fontColor)
        lowerIcon.setFixedColor(fontColor)
        currentIcon.setFixedColor(fontColor)
        nextLowerIcon.setFixedColor(fontColor)
        cardLayout.fixedColor = maskColor

        val bgColor = resources.getColor(ColorIds.flipBackground)
        backgroundView.setBackgroundColor(bgColor)
        leftStrip.setBackgroundColor(bgColor)
        rightStrip.setBackgroundColor(bgColor)

        upperIcon.setBackgroundColor(maskColor)
        lowerIcon.setBackgroundColor(maskColor)
        currentIcon.setBackgroundColor(maskColor)
        nextLowerIcon.setBackgroundColor(maskColor)
    }

    fun applySize() {
        // Every size comes from TextSizeMetrics for the current clockWidth and textSize and is
        // truncated to whole pixels; each card is half the text size high.
        val textWidth = TextSizeMetrics.getTextWidth(clockWidth, textSize).toInt()
        val cardHeight = (TextSizeMetrics.getTextSize(clockWidth, textSize) / 2).toInt()
        val baseTextSize = TextSizeMetrics.getBaseTextSize(clockWidth, textSize).toInt()
        val lineHeight = TextSizeMetrics.getLineHeight(clockWidth, textSize).toInt()
        // With a base text size of 90 px, the shadow radius and padding become 15 px and the
        // corner radius 90 × 2 / 9 = 20 px. FlipClockView.layoutViews reads this shadow radius for
        // its negative margins.
        val offset = baseTextSize / 6

        cardLayout.shadowRadius = offset
        cardLayout.cornerRadius = baseTextSize * 2 / 9

        paddedView.setPadding(offset, offset, offset, offset)

        // The letter spacing sets the strip thickness: a spacing of 3 px makes the background 3 px
        // high and each side strip 6 px wide by 24 px tall.
        val stripHeight = TextSizeMetrics.getLetterSpacing(clockWidth, textSize).toInt()
        backgroundView.layoutParams = backgroundView.layoutParams.apply { height = stripHeight }
        leftStrip.layoutParams = leftStrip.layoutParams.apply {
            val stripWidth = stripHeight * 2
            width = stripWidth
            height = stripHeight * 2 * 4
        }
        rightStrip.layoutParams = rightStrip.layoutParams.apply {
            val stripWidth = stripHeight * 2
            width = stripWidth
            height = stripHeight * 2 * 4
        }

        flipTopCard.layoutParams = flipTopCard.layoutParams.apply {
            width = baseTextSize
            height = cardHeight
        }
        flipBottomCard.layoutParams = flipBottomCard.layoutParams.apply {
            width = baseTextSize
            height = cardHeight
        }
        staticTopCard.layoutParams = staticTopCard.layoutParams.apply {
            width = baseTextSize
            height = cardHeight
        }
        staticBottomCard.layoutParams = staticBottomCard.layoutParams.apply {
            width = baseTextSize
            height = cardHeight
        }

        // Every digit icon gets the same textWidth by lineHeight box.
        upperIcon.layoutParams = upperIcon.layoutParams.apply {
            width = textWidth
            height = lineHeight
        }
        lowerIcon.layoutParams = lowerIcon.layoutParams.apply {
            width = textWidth
            height = lineHeight
        }
        currentIcon.layoutParams = currentIcon.layoutParams.apply {
            width = textWidth
            height = lineHeight
        }
        nextLowerIcon.layoutParams = nextLowerIcon.layoutParams.apply {
            width = textWidth
            height = lineHeight
        }
    }

    /**
     * Sets the upper and lower images directly, with no animation, and needs text to be a key of
     * both maps. currentIcon and nextLowerIcon stay unchanged, so a later flipTo compares against
     * currentIcon's earlier digit.
     */
    fun setText(text: String) {
        upperIcon.imageResId = TextSizeMetrics.getPrimaryDigitIds()[text]!!
        lowerIcon.imageResId = TextSizeMetrics.getSecondaryDigitIds()[text]!!
    }
}
