/*
 * Sets up the application process before any screen runs. In attachBaseContext it first stores
 * itself in the companion instance, installs multidex and calls SettingsRepo.restartApp, then
 * attaches a base context wrapped for the saved AppSettings.language. onCreate then initializes
 * ThemeManager and DeviceManager, registers one instance of each floating window type with
 * FloatingManager, and subscribes WidgetUpdater to theme changes. Other classes reach the
 * application and its resources through MarvelApp.instance.
 */
package com.caldazo.avengers

import android.app.Application
import android.content.Context
import adapter.SettingsRepo
import androidx.multidex.MultiDex
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.window.BatteryLevelWindow
import com.caldazo.avengers.floating.window.BatteryTempWindow
import com.caldazo.avengers.floating.window.ClockWindow
import com.caldazo.avengers.floating.window.CpuCurveWindow
import com.caldazo.avengers.floating.window.CpuProgressFloatingWindow
import com.caldazo.avengers.floating.window.FloatingCpuTemp
import com.caldazo.avengers.floating.window.FloatingCpuUsage
import com.caldazo.avengers.floating.window.FloatingHomeApp
import com.caldazo.avengers.floating.window.FloatingMonitor
import com.caldazo.avengers.floating.window.FloatingRamUsage
import com.caldazo.avengers.floating.window.FloatingTimerItem
import com.caldazo.avengers.floating.window.FpsFloatingWindow
import com.caldazo.avengers.floating.window.HomeEntryFloatingWindow
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.common.AppPresenter
import com.caldazo.walkr.common.AppSettings
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.LocaleUtil
import widget.WidgetUpdater

open class MarvelApp : Application() {

    /**
     * Open, so a subclass can return a different Presenter; the default is AppPresenter.
     */
    open fun createPresenter(): Presenter {
        return AppPresenter()
    }

    override fun attachBaseContext(base: Context) {
        // Assigned before any other step, so code run during or after attach can read
        // MarvelApp.instance; reading the lateinit field earlier throws
        // UninitializedPropertyAccessException.
        instance = this
        MultiDex.install(base)

        SettingsRepo.restartApp(base)
        // Wrapping the context here makes the resources resolve strings for AppSettings.language
        // rather than the system locale.
        super.attachBaseContext(LocaleUtil.wrap(base, AppSettings.language))
    }

    override fun onCreate() {
        super.onCreate()

        ThemeManager.init(this)
        DeviceManager.init(this)

        // Each window type gets a new object, created once per process start in onCreate.
        FloatingManager.register(FloatingRamUsage())
        FloatingManager.register(FloatingCpuTemp())
        FloatingManager.register(FloatingCpuUsage())
        FloatingManager.register(CpuProgressFloatingWindow())
        FloatingManager.register(CpuCurveWindow())
        FloatingManager.register(BatteryLevelWindow())
        FloatingManager.register(BatteryTempWindow())
        FloatingManager.register(FloatingMonitor())
        FloatingManager.register(FpsFloatingWindow())
        FloatingManager.register(HomeEntryFloatingWindow())
        FloatingManager.register(FloatingHomeApp())
        FloatingManager.register(ClockWindow())
        FloatingManager.register(FloatingTimerItem())

        // Runs last, after the theme and device managers are initialized and every floating window
        // is registered. Widgets redraw on theme changes too.
        ThemeManager.addListener(WidgetUpdater)
        WidgetUpdater.refreshWidgets(this)
    }

    companion object {
        /**
         * Set only in attachBaseContext; AppAdapter uses it to read strings without a Context of
         * its own.
         */
        lateinit var instance: MarvelApp
    }
}
