/*
 * Sets the navigation bar colour and its icon shade through the shared hasLightBarFlag and
 * setLightBarFlag helpers. O is the lowest API level for the light-bar flag; below it the set
 * calls do nothing and the check reports false.
 */
package com.caldazo.walkr.util

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Navigation bar colour and icon shade. "Light" means a light bar with dark icons (API 26+).
 */
object NavigationBarUtil {

    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }

    @JvmStatic
    fun setColor(activity: Activity, color: Int) = setNavigationBarColor(activity, color)

    @JvmStatic
    fun isLightNavigationBar(activity: Activity): Boolean =
        hasLightBarFlag(activity, Build.VERSION_CODES.O, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)

    /**
     * The other system UI visibility flags on the decor are kept.
     */
    @JvmStatic
    fun clearLightNavigationBar(activity: Activity) =
        setLightBarFlag(activity, Build.VERSION_CODES.O, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, false)

    /** Light icons, for a dark bar. */
    @JvmStatic
    fun setDarkMode(activity: Activity) = clearLightNavigationBar(activity)

    /** Dark icons, for a light bar. */
    @JvmStatic
    fun setLightMode(activity: Activity) =
        setLightBarFlag(activity, Build.VERSION_CODES.O, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, true)
}
