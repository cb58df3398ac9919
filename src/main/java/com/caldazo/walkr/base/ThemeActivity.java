/*
 * Base activity that colors the status and navigation bars from ThemeManager and wraps its base
 * context with the language from AppSettings. onCreate registers the activity as a theme listener
 * and paints the bars once; each later theme change repaints them through applyTheme. Subclasses
 * tune the result by overriding supportsTheme and the two fallback color hooks.
 */
package com.caldazo.walkr.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.caldazo.walkr.common.AppSettings;
import com.caldazo.walkr.theme.ThemeManager;
import com.caldazo.walkr.util.LocaleUtil;
import com.caldazo.walkr.util.NavigationBarUtil;
import com.caldazo.walkr.util.StatusBarUtil;

public abstract class ThemeActivity extends FragmentActivity implements ThemeManager.ThemeChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.INSTANCE.addListener(this);
        applyTheme();
    }

    @Override
    public void onThemeChanged(boolean isDark) {
        applyTheme();
    }

    /**
     * 非暗色模式下,是否允许状态栏/导航栏使用主题色。
     */
    public boolean supportsTheme() {
        return true;
    }

    /**
     * 导航栏颜色(未使用主题色时)。
     */
    public int getLightModeColor() {
        return ThemeManager.INSTANCE.getSecondaryTextColor();
    }

    /**
     * 状态栏颜色(未使用主题色时)。
     */
    public int getDarkModeColor() {
        return ThemeManager.INSTANCE.getSecondaryTextColor();
    }

    /**
     * 应用 status bar 和 navigation bar 颜色。
     */
    public void applyTheme() {
        ThemeManager tm = ThemeManager.INSTANCE;
        int navigationBarColor;
        int statusBarColor;
        // In dark mode, the light appearance is cleared on both bars, and the fallback hooks
        // supply both colors without consulting supportsTheme.
        if (tm.isDarkMode()) {
            NavigationBarUtil.clearLightNavigationBar(this);
            navigationBarColor = getLightModeColor();
            NavigationBarUtil.setNavigationBarColor(this, navigationBarColor);
            StatusBarUtil.clearLightStatusBar(this);
            statusBarColor = getDarkModeColor();
        } else {
            // In light mode, each bar gets the theme color only when supportsTheme allows it and
            // that bar is not in light appearance. For example, with supportsTheme true and a
            // light navigation bar, the navigation bar falls back to getLightModeColor.
            boolean shouldUseSystemTheme = supportsTheme()
                    && !NavigationBarUtil.isLightNavigationBar(this);
            navigationBarColor = shouldUseSystemTheme ? tm.getThemeColor() : getLightModeColor();
            NavigationBarUtil.setNavigationBarColor(this, navigationBarColor);
            if (supportsTheme() && !StatusBarUtil.isLightStatusBar(this)) {
                statusBarColor = tm.getThemeColor();
            } else {
                statusBarColor = getDarkModeColor();
            }
        }
        // Both branches assign statusBarColor, and the status bar is always painted after the
        // navigation bar.
        StatusBarUtil.setStatusBarColor(this, statusBarColor);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied here because attachBaseContext runs before onCreate, so resources
        // load in the chosen language.
        super.attachBaseContext(LocaleUtil.createLocaleContext(newBase, AppSettings.INSTANCE.getLanguage()));
    }
}
