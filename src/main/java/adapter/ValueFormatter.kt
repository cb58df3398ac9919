/*
 * Turns raw numbers into display text for sizes, temperatures, CPU frequencies and durations. The
 * value -1000 acts as a "no reading" marker and prints as "-". Temperature output follows the
 * Celsius setting read from SettingsRepo on each call. Number formatting uses DecimalFormat, so
 * the decimal separator follows the default locale.
 */
package adapter

import java.text.DecimalFormat
import app.resources.DrawableIds

object ValueFormatter {

    fun formatBytes(value: Long): String =
        if (value == -1000L) "-"
        else formatBytesWithUnit(value.toDouble(), "B", null)

    /**
     * Fahrenheit is computed as 1.8·v+32 and truncated by toLong, so 37 becomes 98.6 and then
     * "98°F". The -1000 check runs before conversion.
     */
    fun formatTemperature(value: Int): String = if (SettingsRepo.isTempCelsius()) {
        if (value == -1000) "-°C"
        else "${value}°C"
    } else {
        if (value == -1000) "-°F"
        else "${((1.8 * value) + 32).toLong()}°F"
    }

    fun formatTemperatureValue(value: Int): String = if (SettingsRepo.isTempCelsius()) {
        if (value == -1000) "-"
        else "$value"
    } else {
        if (value == -1000) "-"
        else "${((1.8 * value) + 32).toLong()}"
    }

    /**
     * Groups cores by their formatted frequency and counts each group. For example, [1800000,
     * 1800000, 2400000] gives "2 x 1.80 GHz, 1 x 2.40 GHz". HashMap iteration leaves the group
     * order unspecified.
     */
    fun formatCoreFrequencies(maxs: List<Long>): String {
        if (maxs.isEmpty()) {
            return ""
        }
        val map = HashMap<String, Int>()
        maxs.forEach {
            val k = formatFrequency(it)
            map[k] = (map[k] ?: 0) + 1
        }
        val sb = StringBuilder()
        var i = 0
        map.forEach {
            sb.append(it.value).append(" x ").append(it.key)
            if (i != map.size - 1) {
                sb.append(", ")
            }
            i++
        }
        return sb.toString()
    }

    /**
     * Input is in kHz: 500000 becomes "500 MHz" by integer division, and 1800000 becomes "1.80
     * GHz".
     */
    fun formatFrequency(value: Long): String =
        if (value < 1000 * 1000L) "${value / 1000} MHz"
        else "${DecimalFormat("0.00").format(value.toDouble() / 1000000)} GHz"

    /**
     * The thresholds are strict, so exactly 1024 stays "1024 B" while 1536 becomes "1.50 KB". Zero
     * or negative input prints "0 KB".
     */
    private fun formatBytesWithUnit(value: Double, unit: String, format: DecimalFormat?): String {
        val df = format ?: DecimalFormat("0.00")
        val sb = StringBuilder()
        val unitPrefix = when {
            value <= 0.0 -> "0 K"
            value > 1024 * 1024 * 1024 -> {
                sb.append(df.format(value / (1024 * 1024 * 1024))); " G"
            }

            value > 1024 * 1024 -> {
                sb.append(df.format(value / (1024 * 1024))); " M"
            }

            value > 1024 -> {
                sb.append(df.format(value / 1024)); " K"
            }

            else -> {
                sb.append(value.toInt()); " "
            }
        }
        return sb.append(unitPrefix).append(unit).toString()
    }

    fun formatSizeValue(value: Double): String =
        if (value > 1024 * 1024 * 1024) {
            DecimalFormat("0.00").format(value / (1024 * 1024 * 1024))
        } else if (value > 1024 * 1024) {
            DecimalFormat("0.00").format(value / (1024 * 1024))
        } else if (value > 1024) {
            DecimalFormat("0.00").format(value / 1024)
        } else {
            "${value.toInt()}"
        }

    /**
     * Uses the same thresholds as formatSizeValue, except that 0.0 is labelled "KB" to pair with
     * "0".
     */
    fun getSizeUnit(value: Double): String =
        if (value > 1024 * 1024 * 1024) "GB"
        else if (value > 1024 * 1024) "MB"
        else if (value > 1024 || value == 0.0) "KB"
        else "B"

    fun getTemperatureUnitResId(): Int =
        if (SettingsRepo.isTempCelsius()) DrawableIds.O else DrawableIds.R

    fun formatDuration(minutes: Int): String =
        "${if (minutes < 60) "$minutes" else "${minutes / 60}"}${if (minutes < 60) "s" else "min"}"
}
