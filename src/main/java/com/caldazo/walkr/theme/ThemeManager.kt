/*
 * Keeps one app-wide palette for the theme views. init stores a ThemeConfig and a Context, reads
 * night mode, theme name and blur support from the config, and applyConfig turns them into the
 * color fields that views read. Views register as ThemeChangeListener through weak references.
 * refresh re-reads the config, recomputes every color, then calls onThemeChanged on each live
 * listener. resolveColor and resolveTextColor map the integer color modes used in layout
 * attributes onto these fields. init must run before any color, the context or loadTypeface is
 * used, because config and context are lateinit.
 */
package com.caldazo.walkr.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import app.chart.PieColors
import com.caldazo.walkr.common.AppSettings
import com.caldazo.walkr.util.AppUtils
import java.lang.ref.WeakReference
import com.caldazo.floating.clock.timer.R.color as ColorRes

/**
 * The object holds a Context for the life of the process, which the StaticFieldLeak lint check
 * would otherwise report.
 */
@SuppressLint("StaticFieldLeak")
object ThemeManager {
    /**
     * Supplies the raw colors and settings; each color getter takes the night flag so applyConfig
     * can pick day or night values in one pass.
     */
    interface ThemeConfig {
        fun isNightMode(): Boolean

        fun getPrimaryTextColor(isNightMode: Boolean): Int

        fun getSecondaryTextColor(isNightMode: Boolean): Int

        fun getAccentColor(isNightMode: Boolean): Int

        fun getIconColor(isNightMode: Boolean): Int

        fun getDividerColor(isNightMode: Boolean): Int

        fun getBackgroundColor(isNightMode: Boolean): Int

        fun getHighlightColor(isNightMode: Boolean): Int

        fun getThemeColorByName(theme: String): Int

        fun getDefaultTheme(): String

        fun isBlurSupported(): Boolean
    }

    /**
     * Set by init or setContext; a read before that throws UninitializedPropertyAccessException,
     * and DefaultThemeConfig reads it for every color.
     */
    private lateinit var context: Context
    var isDarkMode = false
        private set
    var isBlurEnabled = false
        private set
    var primaryTextColor = 0
        private set
    var secondaryTextColor = 0
        private set
    var backgroundColor = 0
        private set
    var dividerColor = 0
        private set
    var accentColor = 0
        private set
    var themeColor = 0
        private set
    private var themeColorDark = 0
    var themeName = ""
        private set
    var themeColorLight = 0
        private set
    private var iconColor = 0
    private var highlightColor = 0
    private lateinit var config: ThemeConfig
    /**
     * Weak references keep a registered view from being held alive by this object; entries whose
     * view was collected are skipped by notifyListeners but stay in the list.
     */
    private val listeners: MutableList<WeakReference<ThemeChangeListener>> = ArrayList()
    /**
     * Keyed by asset path, so each font file is loaded from assets only once.
     */
    private val fontCache: MutableMap<String, Typeface> = HashMap()

    fun init(context: Context, config: ThemeConfig = DefaultThemeConfig()) {
        ThemeManager.config = config
        // The context must be set before applyConfig, because DefaultThemeConfig resolves every
        // color through getContext().
        setContext(context)
        themeName = config.getDefaultTheme()
        isDarkMode = config.isNightMode()
        isBlurEnabled = ThemeManager.config.isBlurSupported()
        applyConfig(isDarkMode, themeName)
    }

    private fun notifyListeners(block: (ThemeChangeListener) -> Unit) {
        for (ref in listeners) {
            val listener = ref.get()
            listener?.apply(block)
        }
    }

    /**
     * Recomputes every cached color from the config, and must finish before listeners are notified
     * because they read these fields. The light and dark theme variants are derived from
     * themeColor with AppUtils.withAlpha at 0.3 and AppUtils.scaleColor at 0.85.
     */
    private fun applyConfig(isDark: Boolean, theme: String) {
        isDarkMode = isDark
        themeName = theme
        themeColor = config.getThemeColorByName(theme)
        themeColorLight = AppUtils.withAlpha(themeColor, 0.3f)
        themeColorDark = AppUtils.scaleColor(themeColor, .85f)
        primaryTextColor = config.getPrimaryTextColor(isDark)
        secondaryTextColor = config.getSecondaryTextColor(isDark)
        accentColor = config.getAccentColor(isDark)
        iconColor = config.getIconColor(isDark)
        dividerColor = config.getDividerColor(isDark)
        backgroundColor = config.getBackgroundColor(isDark)
        highlightColor = config.getHighlightColor(isDark)
    }

    fun addListener(listener: ThemeChangeListener) {
        listeners.add(WeakReference(listener))
    }

    fun getContext(): Context {
        return context
    }

    // Maps a color mode to a color of the current theme; index selects a pie color.
    fun resolveColor(colorMode: Int, index: Int = 0): Int {
        // Mode 0 and any unknown mode fall through to primaryTextColor. Modes 8 and 10 are the
        // accent or pie color with alpha factor 0.3. For modes 9 and 10, index picks the pie
        // color, so resolveColor(9, 2) returns PieColors.getColor(2); index is ignored for every
        // other mode.
        return when (colorMode) {
            1 -> secondaryTextColor
            2 -> themeColor
            3 -> themeColorLight
            4 -> themeColorDark
            5 -> accentColor
            6 -> iconColor
            7 -> dividerColor
            8 -> AppUtils.withAlpha(accentColor, 0.3f)
            9 -> PieColors.getColor(index)
            10 -> AppUtils.withAlpha(PieColors.getColor(index), 0.3f)
            else -> primaryTextColor
        }
    }

    // Color for content drawn on top of a surface painted with the given color mode.
    fun resolveTextColor(colorMode: Int, index: Int = 0): Int {
        // Mode 0 gives secondaryTextColor, 1, 3 and 4 the theme color, 6 and 8 the accent, and 9
        // and 10 the pie color at index. Modes 2, 7 and any other value give themeColorDark, so
        // content on a theme-colored surface (mode 2) uses the derived dark variant.
        return when (colorMode) {
            0 -> secondaryTextColor
            1, 3, 4 -> themeColor
            5 -> iconColor
            6, 8 -> accentColor
            9, 10 -> PieColors.getColor(index)
            else -> themeColorDark
        }
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun loadTypeface(font: String = "fonts/marvel.ttf"): Typeface {
        // On a miss the typeface is created from assets and stored before being returned; a later
        // call with the same path returns that same Typeface.
        return fontCache[font] ?: let {
            val typeface = Typeface.createFromAsset(this.context.assets, font)
            fontCache[font] = typeface
            typeface
        }
    }

    /**
     * Re-reads night mode and theme name from the config, so a changed setting takes effect here.
     * Listeners run only after every color field has been updated.
     */
    fun refresh() {
        val isDark = config.isNightMode()
        applyConfig(isDark, config.getDefaultTheme())
        notifyListeners { it.onThemeChanged(isDarkMode) }
    }

    fun updateBlurEnabled() {
        isBlurEnabled = config.isBlurSupported()
    }

    interface ThemeChangeListener {
        fun onThemeChanged(isNightMode: Boolean)
    }

    /**
     * Default theme config implementation.
     */
    open class DefaultThemeConfig : ThemeConfig {
        /**
         * Theme names without an entry here fall back to theme_green in getThemeColorByName.
         */
        private val themeColorMap = mapOf(
            "theme_green" to ColorRes.theme_green,
            "theme_blue" to ColorRes.theme_blue,
            "theme_yellow" to ColorRes.theme_yellow,
            "theme_orange" to ColorRes.theme_orange,
            "theme_purple" to ColorRes.theme_purple,
            "theme_red" to ColorRes.theme_red
        )

        override fun isNightMode() = AppSettings.isNightMode

        /**
         * Each color getter picks the night or day resource and resolves it through ThemeManager's
         * context, so none of them can run before that context is set.
         */
        override fun getPrimaryTextColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.primary_text_night)
            else ContextCompat.getColor(getContext(), ColorRes.primary_text_day)

        override fun getSecondaryTextColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.secondary_text_night)
            else ContextCompat.getColor(getContext(), ColorRes.secondary_text_day)

        override fun getAccentColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.accent_night)
            else ContextCompat.getColor(getContext(), ColorRes.accent_day)

        override fun getIconColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.icon_night)
            else ContextCompat.getColor(getContext(), ColorRes.icon_day)

        override fun getDividerColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.divider_night)
            else ContextCompat.getColor(getContext(), ColorRes.divider_day)

        override fun getBackgroundColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.background_night)
            else ContextCompat.getColor(getContext(), ColorRes.background_day)

        override fun getHighlightColor(isNightMode: Boolean) =
            if (isNightMode) ContextCompat.getColor(getContext(), ColorRes.highlight_night)
            else ContextCompat.getColor(getContext(), ColorRes.highlight_day)

        override fun getThemeColorByName(theme: String) =
            themeColorMap[theme]?.let { ContextCompat.getColor(getContext(), it) } ?: ContextCompat.getColor(getContext(), ColorRes.theme_green)

        override fun getDefaultTheme() = AppSettings.getTheme("theme_green")

        /**
         * Codes match case-insensitively. zh-hk and zh-tw must match exactly and the others match
         * by prefix, so pt-BR or ES returns false while zh-CN or en returns true.
         */
        override fun isBlurSupported(): Boolean {
            val lang = AppSettings.language
            val unsupported = lang.equals("zh-hk", ignoreCase = true) ||
                lang.equals("zh-tw", ignoreCase = true) ||
                lang.startsWith("es", ignoreCase = true) ||
                lang.startsWith("fr", ignoreCase = true) ||
                lang.startsWith("ja", ignoreCase = true) ||
                lang.startsWith("pt", ignoreCase = true) ||
                lang.startsWith("ru", ignoreCase = true) ||
                lang.startsWith("th", ignoreCase = true)
            return !unsupported
        }
    }
}
