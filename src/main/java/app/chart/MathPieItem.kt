/*
 * Holds a named slice value, its percent and its pie index.
 */
package app.chart

import java.math.BigDecimal

data class MathPieItem(
    val name: String,
    val value: BigDecimal,
    val pieIndex: Int,
    val percent: BigDecimal
)
