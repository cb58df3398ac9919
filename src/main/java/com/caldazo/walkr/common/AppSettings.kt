/*
 * Reads and writes stored user settings for language, night mode and theme through the shared
 * PrefsHelper instance. Each getter reads storage again on every access, so a setter's change
 * shows on the next read.
 */
package com.caldazo.walkr.common

import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.util.LocaleUtil
import com.caldazo.walkr.util.PrefsHelper

object AppSettings {
    /**
     * Fallback for KEY_NIGHT_MODE when nothing is stored; nothing here changes it, so an unset
     * preference reads as day mode.
     */
    private var defaultNightMode = false

    val language: String
        get() = PrefsHelper.instance.getString("KEY_PREFERENCE_LANGUAGE", LocaleUtil.systemLanguage)

    val isNightModeBySystem: Boolean
        get() = PrefsHelper.instance.getBoolean("KEY_NIGHT_MODE_BY_SYSTEM", false)

    val isNightMode: Boolean
        get() {                
            // Resolved in two steps: stored flag off gives day; flag on with system-follow off
            // gives forced night; both on defers to the system's current mode through
            // ThemeManager's context.
            val isNightMode = PrefsHelper.instance.getBoolean("KEY_NIGHT_MODE", defaultNightMode)
            if (!isNightMode) {                
                return false
            }
            val isNightModeBySystem = PrefsHelper.instance.getBoolean("KEY_NIGHT_MODE_BY_SYSTEM", false)            
            if (!isNightModeBySystem) {
                return true
            }

            return DensityUtil.isNightMode(ThemeManager.getContext())
        }

    fun setLanguage(language: String) {
        PrefsHelper.instance.putString(
            "KEY_PREFERENCE_LANGUAGE",
            language
        )
    }

    /**
     * Writes both flags together; isNightMode follows the system only when both are stored true.
     */
    fun setNightMode(isNightMode: Boolean, isNightModeBySystem: Boolean) {
        PrefsHelper.instance.putBoolean(
            "KEY_NIGHT_MODE",
            isNightMode
        )
        PrefsHelper.instance.putBoolean(
            "KEY_NIGHT_MODE_BY_SYSTEM",
            isNightModeBySystem
        )
    }

    /**
     * Returns defaultValue when no theme name has been stored yet.
     */
    fun getTheme(defaultValue: String) : String {
        return PrefsHelper.instance.getString("KEY_THEME", defaultValue)
    }

    fun setTheme(themeName: String) {
        PrefsHelper.instance.putString(
            "KEY_THEME",
            themeName
        )
    }
}
