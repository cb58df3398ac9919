/*
 * Turns a stored language code into a Locale. configurationOf copies the context's configuration
 * with that locale set; createLocaleContext builds a new context from the copy. applyLanguage
 * instead writes the copy back into the context's own resources.
 */
package com.caldazo.walkr.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.caldazo.walkr.common.AppSettings
import java.util.Locale

/**
 * Language codes as stored in AppSettings ("en", "zh-cn", ...); systemLanguage means the device's
 * own language.
 */
object LocaleUtil {

    class LanguageItem(val language: String, val name: String)

    const val systemLanguage = "system_language"

    /**
     * The locale of the stored language.
     */
    val locale: Locale
        get() = toLocale(AppSettings.language)

    private fun toLocale(language: String): Locale {
        if (language == systemLanguage) {
            val config = Resources.getSystem().configuration
            // Resources.getSystem() gives the device's own setting rather than the app's
            // resources. N added the locale list; older systems have only the single locale field.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
        }
        val parts = language.split("-")
        // Example: "zh-cn" gives Locale("zh", "CN") and "en" gives Locale("en"); any parts after
        // the second are dropped.
        return if (parts.size > 1) Locale(parts[0], parts[1].uppercase(Locale.ROOT)) else Locale(parts[0])
    }

    private fun configurationOf(context: Context, language: String): Configuration {
        // This is a copy, so createLocaleContext leaves the passed context's configuration
        // unchanged.
        val config = Configuration(context.resources.configuration)
        config.setLocale(toLocale(language))
        return config
    }

    /**
     * A context whose resources resolve in the given language.
     */
    @JvmStatic
    fun createLocaleContext(context: Context, language: String): Context =
        context.createConfigurationContext(configurationOf(context, language))

    @JvmStatic
    fun wrap(context: Context, language: String): Context = createLocaleContext(context, language)

    /**
     * Switches the context's own resources and the default locale to the given language.
     */
    @Suppress("DEPRECATION")
    fun applyLanguage(context: Context, language: String) {
        val config = configurationOf(context, language)
        // Also changes the process-wide default locale, which String.format in
        // DensityUtil.formatNumber uses.
        Locale.setDefault(toLocale(language))
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
