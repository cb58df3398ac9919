/*
 * Keeps the app's settings behind one object: clock, timer and temperature display options,
 * shortcut-entry slots, dock, colour and position for each floating view, and per-game tweaks, all
 * stored through PrefsHelper under fixed string keys. Settings for a view or a game build their
 * key by adding a fixed suffix to a key or package name from the caller, so reads and writes must
 * pass the same name. Stored colour names are turned into colour ints by the colour methods. Entry
 * slot numbers are resolved first to an action name and then to an icon.
 */
package adapter

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.DrawableIds
import com.caldazo.avengers.floating.FloatingCallback
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.PrefsHelper
import com.caldazo.walkr.view.FloatingView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.math.roundToInt

/**
 * This object stores no preference values itself; apart from the two timestamps and the
 * accessibility service, every getter and setter goes straight to PrefsHelper.
 */
object SettingsRepo {

    /**
     * Set when the object is first touched, because a Kotlin object initialises lazily on first
     * access. It is a public var and is not persisted, so it restarts with every process.
     */
    var startTime = System.currentTimeMillis()
    /**
     * Held only in memory, so getLastCheckTime returns 0 after each process start until
     * setLastCheckTime is called.
     */
    private var lastCheckTime = 0L
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling its siblings or the scope.
     * Work runs on the Default dispatcher, and the scope lives as long as this object.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The app's accessibility service while it is connected; it sets and clears this itself.
     */
    var accessibilityService: AccessibilityService? = null

    /**
     * Runs one of AccessibilityService's GLOBAL_ACTION_* (back, home, recents, lock, screenshot,
     * power menu). False while the service is not connected.
     */
    fun performGlobalAction(action: Int): Boolean =
        accessibilityService?.performGlobalAction(action) ?: false

    /**
     * All three display flags default to true when nothing has been stored: Celsius, 24-hour clock
     * and shown seconds.
     */
    fun isTempCelsius(): Boolean = PrefsHelper.getBoolean("key_temp_celsius", true)
    fun is24HourClock(): Boolean = PrefsHelper.getBoolean("key_clock_24h", true)
    fun isClockSecond(): Boolean = PrefsHelper.getBoolean("key_clock_second", true)
    fun setTempCelsius(isCelsius: Boolean) = PrefsHelper.putBoolean("key_temp_celsius", isCelsius)
    fun set24HourClock(is24h: Boolean) = PrefsHelper.putBoolean("key_clock_24h", is24h)
    fun setClockSecond(isSecond: Boolean) = PrefsHelper.putBoolean("key_clock_second", isSecond)
    /**
     * Clock size and style are stored as free strings; the matching getters fall back to
     * "text_size_default" and "clock_style_flip".
     */
    fun setClockSize(value: String) = PrefsHelper.putString("key_clock_size", value)
    fun setClockStyle(value: String) = PrefsHelper.putString("key_clock_style", value)

    // Property forms of the accessors, read and assigned by the clock and timer code.
    val is24HourClock: Boolean @JvmName("is24HourClockValue") get() = is24HourClock()
    val isClockSecond: Boolean @JvmName("isClockSecondValue") get() = isClockSecond()
    val clockSize: String @JvmName("clockSizeValue") get() = getClockSize()
    val clockStyle: String @JvmName("clockStyleValue") get() = getClockStyle()
    var timerDuration: Int
        @JvmName("timerDurationValue") get() = getTimerDuration()
        @JvmName("timerDurationValue") set(value) = setTimerDuration(value)
    var timerSize: String
        @JvmName("timerSizeValue") get() = getTimerSize()
        @JvmName("timerSizeValue") set(value) = setTimerSize(value)
    var timerStyle: String
        @JvmName("timerStyleValue") get() = getTimerStyle()
        @JvmName("timerStyleValue") set(value) = setTimerStyle(value)

    /**
     * Reads the in-memory timestamp, not PrefsHelper.
     */
    fun getLastCheckTime(): Long = lastCheckTime

    fun setLastCheckTime(time: Long) {
        lastCheckTime = time
    }

    fun getFloatingConfig(): FloatingCallback? {
        return null
    }

    fun getClockSize(): String =
        PrefsHelper.getString("key_clock_size", "text_size_default")

    fun getClockStyle(): String =
        PrefsHelper.getString("key_clock_style", "clock_style_flip")

    /**
     * The timer length is stored in minutes and defaults to 5.
     */
    fun setTimerDuration(minutes: Int) = PrefsHelper.putInt("key_timer_duration", minutes)
    fun getTimerDuration(): Int = PrefsHelper.getInt("key_timer_duration", 5)

    fun setTimerSize(value: String) = PrefsHelper.putString("key_timer_size", value)
    fun getTimerSize(): String = PrefsHelper.getString("key_timer_size", "text_size_default")

    fun setTimerStyle(value: String) = PrefsHelper.putString("key_timer_style", value)
    fun getTimerStyle(): String = PrefsHelper.getString("key_timer_style", "clock_style_flip")

    /**
     * This key is upper case, unlike most keys here, and the switch defaults to off.
     */
    fun setTemperatureWarningEnabled(enabled: Boolean) =
        PrefsHelper.putBoolean("KEY_TEMPERATURE_WARNING_SWITCH", enabled)

    fun isTemperatureWarningEnabled(): Boolean =
        PrefsHelper.getBoolean("KEY_TEMPERATURE_WARNING_SWITCH", false)

    /**
     * Maps a colour name to a colour resource and passes it to AppUtils.withAlpha with 0.4f. Any
     * unlisted name, including "color_black", falls to ColorIds.b.
     */
    fun getDimmedColor(color: String, context: Context): Int {
        return AppUtils.withAlpha(when (color) {
            "color_purple" -> context.resources.getColor(ColorIds.g)
            "color_yellow" -> context.resources.getColor(ColorIds.i)
            "color_blue" -> context.resources.getColor(ColorIds.e)
            "color_green" -> context.resources.getColor(ColorIds.f)
            "color_white" -> context.resources.getColor(ColorIds.j)
            else -> context.resources.getColor(ColorIds.b)
        }, 0.4f)
    }

    /**
     * Same name-to-resource mapping as getDimmedColor, but with a factor of 0.5f instead of 0.4f.
     */
    fun getTranslucentColor(color: String, context: Context): Int {
        return AppUtils.withAlpha(when (color) {
            "color_purple" -> context.resources.getColor(ColorIds.g)
            "color_yellow" -> context.resources.getColor(ColorIds.i)
            "color_blue" -> context.resources.getColor(ColorIds.e)
            "color_green" -> context.resources.getColor(ColorIds.f)
            "color_white" -> context.resources.getColor(ColorIds.j)
            else -> context.resources.getColor(ColorIds.b)
        }, 0.5f)
    }

    /**
     * Only calls PrefsHelper.init with a fixed package-name string and the context. A null context
     * throws NullPointerException from the !! operator.
     */
    fun restartApp(context: Context?) {
        PrefsHelper.init("com.caldazo.marvel", context!!)
    }

    /**
     * The five listed names, among them the default "color_black", resolve to ColorIds.j. Every
     * other name, such as "color_white", resolves to ColorIds.d.
     */
    fun getColorRes(color: String, context: Context): Int {
        return when (color) {
            "color_black",
            "color_blue",
            "color_yellow",
            "color_green",
            "color_purple" -> context.resources.getColor(ColorIds.j)

            else -> context.resources.getColor(ColorIds.d)
        }
    }

    /**
     * Resolves the slot's action name through getEntryType and maps it to a drawable id, giving 0
     * for "entry_none" or an unknown name. For example, slot 5 yields "entry_none" and therefore
     * 0. Auto-rotate, mute and auto-brightness pick between two icons from the current device
     * state, so the icon can change between calls.
     */
    fun getEntryIcon(entry: Int, context: Context): Int {
        return when (getEntryType(entry)) {
            "entry_none" -> return 0
            "entry_auto_rotate" -> if (FloatingControls.isAutoRotateEnabled(context)) DrawableIds.m else DrawableIds.n
            "entry_flashlight" -> DrawableIds.f
            "entry_volume_add" -> DrawableIds.p
            "entry_volume_sub" -> DrawableIds.s
            "entry_volume_mute" -> if (FloatingControls.isStreamMuted(context)) DrawableIds.q else DrawableIds.r
            "entry_screenshot" -> DrawableIds.o
            "entry_back" -> DrawableIds.d
            "entry_home" -> DrawableIds.g
            "entry_lock" -> DrawableIds.g0
            "entry_recent" -> DrawableIds.l
            "entry_phone" -> DrawableIds.j
            "entry_power_menu" -> DrawableIds.k
            "entry_auto_brightness" -> if (FloatingControls.isAutoBrightnessEnabled(context)) DrawableIds.b else DrawableIds.c
            else -> 0
        }
    }

    /**
     * Only slots 1–4 and 6–9 are backed by preferences, each with its own default action. Slot 5
     * and any other number return "entry_none" without reading storage.
     */
    fun getEntryType(entry: Int): String {
        return when (entry) {
            1 -> PrefsHelper.getString("key_entry_1", "entry_power_menu")
            2 -> PrefsHelper.getString("key_entry_2", "entry_lock")
            3 -> PrefsHelper.getString("key_entry_3", "entry_screenshot")
            4 -> PrefsHelper.getString("key_entry_4", "entry_flashlight")
            6 -> PrefsHelper.getString("key_entry_6", "entry_phone")
            7 -> PrefsHelper.getString("key_entry_7", "entry_back")
            8 -> PrefsHelper.getString("key_entry_8", "entry_home")
            9 -> PrefsHelper.getString("key_entry_9", "entry_recent")
            else -> "entry_none"
        }
    }

    /**
     * A docked view gets DIRECTION_DEFAULT; an undocked one, including any view never stored, gets
     * DIRECTION_NONE.
     */
    fun getMoveDirection(key: String): FloatingView.MoveDirection =
        if (isDock(key)) FloatingView.MoveDirection.DIRECTION_DEFAULT
        else FloatingView.MoveDirection.DIRECTION_NONE

    /**
     * Each floating view is addressed by the caller's key plus a suffix ("_dock", "_color", "_x",
     * "_y"), so one key holds all four of that view's settings.
     */
    fun setDock(key: String, value: Boolean) = PrefsHelper.putBoolean(key + "_dock", value)

    fun isDock(key: String): Boolean = PrefsHelper.getBoolean(key + "_dock", false)

    fun setColor(key: String, theme: String) = PrefsHelper.putString(key + "_color", theme)

    /**
     * The "color_black" default flows into the colour mappers, which turn it into ColorIds.j in
     * getColorRes and ColorIds.b in getDimmedColor.
     */
    fun getColorName(key: String): String =
        PrefsHelper.getString(key + "_color", "color_black")

    /**
     * The two coordinates are written with separate puts under the "_x" and "_y" keys.
     */
    fun setPosition(key: String, x: Int, y: Int) {
        PrefsHelper.putInt(key + "_x", x)
        PrefsHelper.putInt(key + "_y", y)
    }

    /**
     * The default is 120 dp converted to pixels with the system display metrics and then rounded.
     * At a density of 2.75 this gives 330 px.
     */
    fun getPositionX(key: String): Int = PrefsHelper.getInt(
        key + "_x",
        (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics
        )).roundToInt()
    )

    /**
     * Uses the same 120 dp default as X, so a view with no stored position starts on the diagonal.
     */
    fun getPositionY(key: String): Int = PrefsHelper.getInt(
        key + "_y",
        (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics
        )).roundToInt()
    )

    /**
     * Builds a fresh list from the stored one and appends the name, so insertion order is kept. A
     * name already present causes no write, which keeps the list free of duplicates.
     */
    fun addGamePackage(packageName: String) {
        val oldPackages = PrefsHelper.getStringList("KEY_GAME_ADD")
        if (!oldPackages.contains(packageName)) {
            val newPackages = mutableListOf<String>().also {
                it.addAll(oldPackages)
                it.add(packageName)
            }
            PrefsHelper.putStringList("KEY_GAME_ADD", newPackages)
        }
    }

    /**
     * Removes the first match from a copy and writes the copy back. An absent name causes no
     * write.
     */
    fun removeGamePackage(packageName: String) {
        val oldPackages = PrefsHelper.getStringList("KEY_GAME_ADD")
        if (oldPackages.contains(packageName)) {
            val newPackages = mutableListOf<String>().also {
                it.addAll(oldPackages)
                it.remove(packageName)
            }
            PrefsHelper.putStringList("KEY_GAME_ADD", newPackages)
        }
    }

    fun getGamePackages() = PrefsHelper.getStringList("KEY_GAME_ADD")

    /**
     * Reads the whole stored list on every call, so each check costs a full preference read.
     */
    fun isGamePackage(packageName: String): Boolean {
        return PrefsHelper.getStringList("KEY_GAME_ADD").contains(packageName)
    }

    /**
     * Per-game keys join the package name and suffix with no separator. For example,
     * "com.example.game" gives "com.example.gamefps_enable". All per-game switches default to off.
     */
    fun isFpsEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "fps_enable", false)

    fun isCrosshairEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "crosshair_enable", false)

    fun isRingtoneEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "ringtone_enable", false)

    fun isMediaEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "media_enable", false)

    fun isBrightnessEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "brightness_enable", false)

    fun isAutoRotateEnabled(packageName: String): Boolean =
        PrefsHelper.getBoolean(packageName + "auto_rotate_enable", false)

    /**
     * Per-game level defaults are 80 for brightness, 50 for media and 0 for ringtone.
     */
    fun getBrightnessValue(packageName: String): Int =
        PrefsHelper.getInt(packageName + "brightness_value", 80)

    fun getMediaValue(packageName: String): Int =
        PrefsHelper.getInt(packageName + "media_value", 50)

    fun getRingtoneValue(packageName: String): Int =
        PrefsHelper.getInt(packageName + "ringtone_value", 0)

    /**
     * Each setter writes the same concatenated key that its getter reads.
     */
    fun setFpsEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "fps_enable", value)

    fun setCrosshairEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "crosshair_enable", value)

    fun setRingtoneEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "ringtone_enable", value)

    fun setMediaEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "media_enable", value)

    fun setBrightnessEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "brightness_enable", value)

    fun setAutoRotateEnabled(packageName: String, value: Boolean) =
        PrefsHelper.putBoolean(packageName + "auto_rotate_enable", value)

    fun setBrightnessValue(packageName: String, value: Int) =
        PrefsHelper.putInt(packageName + "brightness_value", value)

    fun setMediaValue(packageName: String, value: Int) =
        PrefsHelper.putInt(packageName + "media_value", value)

    fun setRingtoneValue(packageName: String, value: Int) =
        PrefsHelper.putInt(packageName + "ringtone_value", value)

    /**
     * Uses the same slot numbering as getEntryType. Slot 5 and any number outside 1–9 return ""
     * without reading storage.
     */
    fun getAppPackage(entry: Int): String {
        return when (entry) {
            1 -> PrefsHelper.getString("key_app_1", "")
            2 -> PrefsHelper.getString("key_app_2", "")
            3 -> PrefsHelper.getString("key_app_3", "")
            4 -> PrefsHelper.getString("key_app_4", "")
            6 -> PrefsHelper.getString("key_app_6", "")
            7 -> PrefsHelper.getString("key_app_7", "")
            8 -> PrefsHelper.getString("key_app_8", "")
            9 -> PrefsHelper.getString("key_app_9", "")
            else -> ""
        }
    }

}
