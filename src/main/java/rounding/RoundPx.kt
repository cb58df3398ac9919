package rounding

import kotlin.math.roundToInt

/**
 * Rounds a pixel size to the nearest whole pixel.
 */
fun roundPx(px: Float): Int = px.roundToInt()
