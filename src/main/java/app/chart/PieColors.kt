/*
 * Returns colors by index, cycling through a fixed table of seven colors or through a list the
 * caller passes in.
 */
package app.chart

object PieColors {
    private val colors = ArrayList<Int>()

    /**
     * Each full cycle shifts by one: with 7 colors, i = 9 gives (9 + 1) % 7 = 3.
     */
    fun getColor(i: Int): Int = colors[(i + i / colors.size) % colors.size]

    /**
     * An empty list throws ArithmeticException from i / colors.size.
     */
    fun pickColor(colors: List<Int>, i: Int): Int = colors[(i + i / colors.size) % colors.size]

    init {
        colors.add(-0x3380)
        colors.add(-0x799e)
        colors.add(-0x8f59e)
        colors.add(-0xff1207)
        colors.add(-0xda7e02)
        colors.add(-0x98134c)
        colors.add(-0x5eb820)
    }
}
