/*
 * Holds one float helper: a lower bound with no upper bound.
 */
package bounds

object MathUtils {
    /**
     * Returns value, raised to min when it is below it.
     */
    fun clampMin(value: Float, min: Float): Float = if (value < min) min else value
}
