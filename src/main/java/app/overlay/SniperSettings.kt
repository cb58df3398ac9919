/*
 * Keeps each crosshair setting under its own PrefsHelper integer key. Every getter falls back to
 * its default until a setter has written that key, and nothing here checks ranges.
 */
package app.overlay

import com.caldazo.walkr.util.PrefsHelper

/**
 * Stored crosshair settings. Alpha and scale are percents; the settings card and the control panel
 * name them differently (alpha/getAlphaPercent, scale/getScalePercent, color/getSniperColor), but
 * each pair reads and writes one stored value. The position is the offset from the screen centre.
 */
object SniperSettings {
    /** The control panel has no switch of its own: a tap on the crosshair always opens it. */
    fun isCtrlPanelEnabled(): Boolean = true

    /**
     * 0xFFFF0000 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE; toInt keeps its 32
     * bits as a negative Int, the form a colour int is stored in.
     */
    fun color(): Int = PrefsHelper.getInt("key_sniper_color", 0xFFFF0000.toInt())
    fun getSniperColor(): Int = color()
    fun setColor(color: Int) = PrefsHelper.putInt("key_sniper_color", color)

    /** Index of the chosen crosshair style, 0 to 14. */
    fun styleIndex(): Int = PrefsHelper.getInt("key_sniper_style", 0)
    fun setStyleIndex(index: Int) = PrefsHelper.putInt("key_sniper_style", index)

    /**
     * Alpha and scale both default to 100 percent.
     */
    fun alpha(): Int = PrefsHelper.getInt("key_sniper_alpha", 100)
    fun getAlphaPercent(): Int = alpha()
    fun setAlpha(percent: Int) = PrefsHelper.putInt("key_sniper_alpha", percent)
    fun setAlphaPercent(percent: Int) = setAlpha(percent)

    fun scale(): Int = PrefsHelper.getInt("key_sniper_scale", 100)
    fun getScalePercent(): Int = scale()
    fun setScale(percent: Int) = PrefsHelper.putInt("key_sniper_scale", percent)
    fun setScalePercent(percent: Int) = setScale(percent)

    fun posX(): Int = PrefsHelper.getInt("key_sniper_x", 0)
    fun posY(): Int = PrefsHelper.getInt("key_sniper_y", 0)
    /**
     * ViewEffect writes 0,0 here on reset and adds each move's delta to the stored values.
     */
    fun setPosition(x: Int, y: Int) {
        PrefsHelper.putInt("key_sniper_x", x)
        PrefsHelper.putInt("key_sniper_y", y)
    }
}
