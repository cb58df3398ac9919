/*
 * Derives text layout dimensions from a width and a size-setting key, and holds lookups from digit
 * strings to two sets of drawable ids. Every metric starts from getBaseTextSize, which takes a
 * key-dependent fraction of the width. getTextSize and getTextWidth multiply that base by their
 * own factors, and letter spacing and line height build on those two. Any key not matched falls to
 * the else branches.
 */
package app.textmetrics

import app.resources.DrawableIds

object TextSizeMetrics {
    /**
     * Filled once in init with the keys "0" through "9"; looking up any other key gives null.
     */
    private val primaryDigitIds: MutableMap<String, Int> = HashMap()
    private val secondaryDigitIds: MutableMap<String, Int> = HashMap()

    init {
        primaryDigitIds["0"] = DrawableIds.primaryDigit0
        primaryDigitIds["1"] = DrawableIds.primaryDigit1
        primaryDigitIds["2"] = DrawableIds.primaryDigit2
        primaryDigitIds["3"] = DrawableIds.primaryDigit3
        primaryDigitIds["4"] = DrawableIds.primaryDigit4
        primaryDigitIds["5"] = DrawableIds.primaryDigit5
        primaryDigitIds["6"] = DrawableIds.primaryDigit6
        primaryDigitIds["7"] = DrawableIds.primaryDigit7
        primaryDigitIds["8"] = DrawableIds.primaryDigit8
        primaryDigitIds["9"] = DrawableIds.primaryDigit9

        secondaryDigitIds["0"] = DrawableIds.secondaryDigit0
        secondaryDigitIds["1"] = DrawableIds.secondaryDigit1
        secondaryDigitIds["2"] = DrawableIds.secondaryDigit2
        secondaryDigitIds["3"] = DrawableIds.secondaryDigit3
        secondaryDigitIds["4"] = DrawableIds.secondaryDigit4
        secondaryDigitIds["5"] = DrawableIds.secondaryDigit5
        secondaryDigitIds["6"] = DrawableIds.secondaryDigit6
        secondaryDigitIds["7"] = DrawableIds.secondaryDigit7
        secondaryDigitIds["8"] = DrawableIds.secondaryDigit8
        secondaryDigitIds["9"] = DrawableIds.secondaryDigit9
    }

    fun getMargin(width: Int): Float {
        // For example, a width of 1000 gives a margin of 60.
        return width * 0.06f
    }

    /**
     * For example, width 1000 with "text_size_large" gives a base of 135, times 1.45, which is
     * 195.75. "text_size_small" has no branch here, so it uses 1.3 on its own base: 96 × 1.3 =
     * 124.8.
     */
    fun getTextSize(width: Int, size: String): Float {
        val scale = when (size) {
            "text_size_large" -> {
                1.45f
            }

            "text_size_largest" -> {
                1.6f
            }

            else -> {
                1.3f
            }
        }
        return getBaseTextSize(width, size) * scale
    }

    fun getLetterSpacing(width: Int, size: String): Float {
        // The spacing is 2.5% of the text size.
        return getTextSize(width, size) * 0.025f
    }

    fun getLineHeight(width: Int, size: String): Float {
        // Line height is based on the text width, not the text size. With width 1000 and the
        // default key, that is 120 × 0.45 = 54, then × 0.886 ≈ 47.84.
        return getTextWidth(width, size) * 0.886f
    }

    fun getTextWidth(width: Int, size: String): Float {
        val scale = when (size) {
            "text_size_large" -> {
                0.55f
            }

            "text_size_largest" -> {
                0.7f
            }

            else -> {
                0.45f
            }
        }

        return getBaseTextSize(width, size) * scale
    }

    // Base size as a fraction of the width, chosen by the text size setting
    fun getBaseTextSize(width: Int, size: String): Float {
        val scale = when (size) {
            "text_size_large" -> {
                0.135f
            }

            "text_size_largest" -> {
                0.14f
            }

            "text_size_small" -> {
                0.096f
            }

            else -> {
                0.12f
            }
        }

        return width * scale
    }

    /**
     * Returns the internal map through the read-only Map interface without copying it.
     */
    fun getPrimaryDigitIds(): Map<String, Int> {
        return primaryDigitIds
    }

    fun getSecondaryDigitIds(): Map<String, Int> {
        return secondaryDigitIds
    }
}
