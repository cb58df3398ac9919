/*
 * The status bar counterpart of NavigationBarUtil: colour, the light-icon flag from API M on, an
 * edge-to-edge setup and the bar's height. The two internal helpers below serve both objects. They
 * act on the decor view's systemUiVisibility bits, setting or clearing one flag and keeping the
 * rest.
 */
package com.caldazo.walkr.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

/**
 * Status bar colour and icon shade. "Light" means a light bar with dark icons (API 23+).
 */
object StatusBarUtil {

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setColor(activity: Activity, color: Int) = setStatusBarColor(activity, color)

    @JvmStatic
    fun isLightStatusBar(activity: Activity): Boolean =
        hasLightBarFlag(activity, Build.VERSION_CODES.M, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

    @JvmStatic
    fun clearLightStatusBar(activity: Activity) =
        setLightBarFlag(activity, Build.VERSION_CODES.M, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false)

    /** Light icons, for a dark bar. */
    @JvmStatic
    fun setDarkMode(activity: Activity) = clearLightStatusBar(activity)

    /** Dark icons, for a light bar. */
    @JvmStatic
    fun setLightMode(activity: Activity) =
        setLightBarFlag(activity, Build.VERSION_CODES.M, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true)

    /**
     * Transparent status bar with the content laid out behind it.
     */
    @JvmStatic
    fun setup(activity: Activity) {
        val decor = activity.window.decorView
        // OR keeps the flags already set, such as the light status bar flag.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Transparent, so the content laid out behind the bar shows through.
        setStatusBarColor(activity, Color.TRANSPARENT)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 for a missing resource, so the height falls back to 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

/** Whether [flag], a light-bar flag that API [sdk] brought, is set on the activity's window. */
internal fun hasLightBarFlag(activity: Activity, sdk: Int, flag: Int): Boolean =
    Build.VERSION.SDK_INT >= sdk && activity.window.decorView.systemUiVisibility and flag != 0

/** Sets or clears [flag], a light-bar flag that API [sdk] brought; older systems have no light bars. */
internal fun setLightBarFlag(activity: Activity, sdk: Int, flag: Int, light: Boolean) {
    // On older systems nothing changes, and hasLightBarFlag reports false because its SDK test
    // comes first.
    if (Build.VERSION.SDK_INT >= sdk) {
        val decor = activity.window.decorView
        // Example: with bits 0b1010 and flag 0b1000, light leaves 0b1010 and not light gives
        // 0b0010; the other bits stay.
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
