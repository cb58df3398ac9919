/*
 * Builds and pushes the home-screen widget layouts for two provider classes, WidgetEntry and
 * WidgetCombine, and starts the activities and system settings screens their buttons lead to. A
 * refresh request goes through a main-thread Handler, which waits one second and then redraws
 * every placed instance of both providers. Each redraw builds a fresh RemoteViews, paints icons
 * and text into bitmaps tinted with a theme color, and attaches one broadcast PendingIntent per
 * button that is addressed back to the owning provider. Theme changes arrive through
 * ThemeChangeListener and take the same delayed refresh path, so the new dark or light backgrounds
 * are read from ThemeManager at redraw time.
 */
package widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.RemoteViews
import app.resources.DrawableIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.MarvelApp
import com.caldazo.avengers.app.AppActivity
import com.caldazo.avengers.floating.FloatingActivity
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.memory.MemoryCleanActivity
import com.caldazo.avengers.sensor.SensorActivity
import com.caldazo.avengers.widget.WidgetCombine
import com.caldazo.avengers.widget.WidgetEntry
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeManager.ThemeChangeListener
import com.caldazo.walkr.util.DateUtils
import com.caldazo.walkr.util.TextBitmapHelper
import adapter.ValueFormatter
import com.caldazo.walkr.util.DensityUtil
import java.util.Date

/**
 * A singleton, so the handler and its pending refresh are shared by every caller in the process;
 * it can be registered with ThemeManager as a listener.
 */
object WidgetUpdater: ThemeChangeListener {

    /**
     * Bound to the main looper, so the delayed redraw always runs on the UI thread, whichever
     * thread asked for it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each open* helper starts its target with NEW_TASK, which is required when the context is not
     * an activity, such as a widget provider's context; CLEAR_TASK, which only works together with
     * NEW_TASK, empties that task first so the target opens fresh. None of them catch
     * ActivityNotFoundException, so a device without a handler for a settings action throws to the
     * caller.
     */
    fun openApp(context: Context) {
        context.startActivity(Intent(context, AppActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Uses the platform's Bluetooth settings action string, so the system picks the screen rather
     * than a class in this app.
     */
    fun openBluetoothSettings(context: Context) {
        context.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Same pattern as the other settings launchers, here for the system date and time screen.
     */
    fun openDateSettings(context: Context) {
        context.startActivity(Intent("android.settings.DATE_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens an activity inside this app, so the explicit class intent always resolves.
     */
    fun openFloating(context: Context) {
        context.startActivity(Intent(context, FloatingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens the system location source settings; the same launch flags as every other helper.
     */
    fun openLocationSettings(context: Context) {
        context.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Explicit intent to this app's memory cleaning activity.
     */
    fun openMemoryClean(context: Context) {
        context.startActivity(Intent(context, MemoryCleanActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens the battery usage summary through an intent action string rather than a Settings
     * constant.
     */
    fun openPowerUsage(context: Context) {
        context.startActivity(Intent("android.intent.action.POWER_USAGE_SUMMARY").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens the mobile data roaming settings screen.
     */
    fun openRoamingSettings(context: Context) {
        context.startActivity(Intent("android.settings.DATA_ROAMING_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Explicit intent to this app's sensor activity.
     */
    fun openSensors(context: Context) {
        context.startActivity(Intent(context, SensorActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens the internal storage settings screen.
     */
    fun openStorageSettings(context: Context) {
        context.startActivity(Intent("android.settings.INTERNAL_STORAGE_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens the system Wi-Fi settings screen.
     */
    fun openWifiSettings(context: Context) {
        context.startActivity(Intent("android.settings.WIFI_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    // Drops any pending refresh so that bursts of requests redraw the widgets only once.
    fun refreshWidgets(context: Context) {
        // Null removes every callback and message on this handler, and only this method posts to
        // it, so a call cancels any redraw still waiting.
        handler.removeCallbacksAndMessages(null)
        // Each call restarts the one-second wait: three calls at 0 ms, 400 ms and 900 ms give a
        // single redraw at 1900 ms, using the context passed with the last call.
        handler.postDelayed({ updateAllWidgets(context) }, 1000)
    }

    /**
     * Builds the PendingIntent behind one button: a broadcast to the given provider class carrying
     * only an action string.
     */
    private fun createClickIntent(context: Context, action: String, clazz: Class<*>): PendingIntent {
        // The action is part of Intent.filterEquals, so buttons that share request code 0 still
        // get separate PendingIntents; two buttons with the same action string would share one.
        val intent = Intent(context, clazz).apply { this.action = action }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE stops receivers from changing it, which newer Android versions require a
        // flag for. Without FLAG_NO_CREATE, getBroadcast returns a PendingIntent, so the `!!` does
        // not throw.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    /**
     * Sends a complete RemoteViews for one instance, replacing whatever it showed; any exception
     * is swallowed, so a failed push leaves the old content on screen.
     */
    private fun updateWidget(context: Context, views: RemoteViews, appWidgetId: Int) {
        try { AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views) } catch (e: Exception) {}
    }

    /**
     * Redraws Entry instances first, then Combine instances. Both loops share one try, so an
     * exception thrown while building any widget skips the rest, including every Combine widget
     * not yet drawn.
     */
    private fun updateAllWidgets(context: Context) {
        try {
            getWidgetIds(context, WidgetEntry::class.java.name).forEach { updateEntryWidget(context, it) }
            getWidgetIds(context, WidgetCombine::class.java.name).forEach { updateCombineWidget(context, it) }
        } catch (e: Exception) {}
    }

    /**
     * Ignores the flag it is given and goes through the delayed refresh, where
     * ThemeManager.isDarkMode is read again; the application instance supplies the context because
     * the listener callback has none.
     */
    override fun onThemeChanged(isDark: Boolean) {
        refreshWidgets(MarvelApp.instance)
    }

    /**
     * Rebuilds all eleven Combine tiles from scratch on each call, so every background, bitmap and
     * click target must be set here again or it would go missing after the update.
     */
    fun updateCombineWidget(context: Context, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, LayoutRes.widget_combine)
        // The outer container and the tiles use different drawables, each picked by the same
        // isDarkMode read.
        views.setInt(ResourceIds.widget_container, "setBackgroundResource", when(ThemeManager.isDarkMode) { true -> DrawableIds.widget_bg_dark; false -> DrawableIds.widget_bg_light })
        val bgRes = if (ThemeManager.isDarkMode) DrawableIds.widget_button_bg_dark else DrawableIds.widget_button_bg_light
        views.setInt(ResourceIds.wifi_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.net_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.bluetooth_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.gps_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.battery_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.clean_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.time_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.apps_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.storage_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.floating_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.sensor_container, "setBackgroundResource", bgRes)
        // One theme color serves both the icon tint and the text bitmaps, so icons and labels
        // change color together.
        val color = ThemeManager.resolveColor(5)
        // Converts 24 dp to pixels with system display metrics: at density 2.0 this is 48f, which
        // DensityUtil.toInt turns into the bitmap side length.
        val px = DensityUtil.toInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics))
        val rect = Rect(0, 0, px, px)
        // LightingColorFilter(color, 0) multiplies each RGB channel by the color's channel over
        // 255 and adds nothing, so white icon pixels take the theme color, black stays black, and
        // alpha is kept.
        val paint = Paint().apply { isAntiAlias = true; isFilterBitmap = true; isDither = true; colorFilter = LightingColorFilter(color, 0) }
        // Each icon is decoded from its resource, scaled as a whole (null source rect) into a
        // px-by-px square, and tinted by the paint; the result is sent as a bitmap instead of a
        // resource id, so the tint travels with it.
        views.setImageViewBitmap(ResourceIds.wifi_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_wifi), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.wifi_container, createClickIntent(context, "click_wifi", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.net_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_net), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.net_container, createClickIntent(context, "click_net", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.bluetooth_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_bluetooth), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.bluetooth_container, createClickIntent(context, "click_bluetooth", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.gps_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_gps), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.gps_container, createClickIntent(context, "click_gps", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.battery_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_battery), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.battery_container, createClickIntent(context, "click_battery", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.clean_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_clean), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.clean_container, createClickIntent(context, "click_clean", WidgetCombine::class.java))
        // Text height of 14 dp, converted like the icon size: 28f at density 2.0.
        val dimen = DensityUtil.toInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics))
        // Date and weekday come from a new Date() at build time, so the text shows the moment of
        // the last redraw and changes only when a refresh runs.
        views.setImageViewBitmap(ResourceIds.time_date, TextBitmapHelper.createTextBitmap(context, DateUtils.formatDateShort(Date()), dimen, color, false))
        views.setImageViewBitmap(ResourceIds.time_weekday, TextBitmapHelper.createTextBitmap(context, DateUtils.formatWeekday(Date()), dimen, color, false))
        // The time tile sends only its action to WidgetCombine; any reaction lives in that
        // provider.
        views.setOnClickPendingIntent(ResourceIds.time_container, createClickIntent(context, "click_time", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.storage_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_storage), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.storage_container, createClickIntent(context, "click_storage", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.storage_used_label, TextBitmapHelper.createTextBitmap(context, "Used", dimen, color, false))
        // Used and total storage are read from DeviceManager at redraw time and formatted by
        // ValueFormatter, so the numbers are as fresh as the last refresh.
        views.setImageViewBitmap(ResourceIds.storage_used_value, TextBitmapHelper.createTextBitmap(context, ValueFormatter.formatBytes(DeviceManager.getStorageUsed()), dimen, color, false))
        views.setImageViewBitmap(ResourceIds.storage_total_label, TextBitmapHelper.createTextBitmap(context, "Total", dimen, color, false))
        views.setImageViewBitmap(ResourceIds.storage_total_value, TextBitmapHelper.createTextBitmap(context, ValueFormatter.formatBytes(DeviceManager.getStorageTotal()), dimen, color, false))
        // Apps, floating and sensor tiles pair an icon with a text label drawn in the same color,
        // unlike the six icon-only tiles above.
        views.setImageViewBitmap(ResourceIds.apps_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_apps), null, rect, paint) })
        views.setImageViewBitmap(ResourceIds.apps_label, TextBitmapHelper.createTextBitmap(context, "Apps", dimen, color, false))
        views.setOnClickPendingIntent(ResourceIds.apps_container, createClickIntent(context, "click_apps", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.floating_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_floating), null, rect, paint) })
        views.setImageViewBitmap(ResourceIds.floating_label, TextBitmapHelper.createTextBitmap(context, "Floating", dimen, color, false))
        views.setOnClickPendingIntent(ResourceIds.floating_container, createClickIntent(context, "click_floating", WidgetCombine::class.java))
        views.setImageViewBitmap(ResourceIds.sensor_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_sensor), null, rect, paint) })
        views.setImageViewBitmap(ResourceIds.sensor_label, TextBitmapHelper.createTextBitmap(context, "Sensors", dimen, color, false))
        views.setOnClickPendingIntent(ResourceIds.sensor_container, createClickIntent(context, "click_sensor", WidgetCombine::class.java))
        // Pushes the finished layout to the one instance whose id was passed; other instances of
        // the provider are not touched.
        updateWidget(context, views, appWidgetId)
    }

    /**
     * Draws the smaller layout: the same six icon buttons as the first row of the Combine widget,
     * with click broadcasts addressed to WidgetEntry so that provider receives them.
     */
    fun updateEntryWidget(context: Context, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, LayoutRes.widget_entry)
        views.setInt(ResourceIds.widget_container, "setBackgroundResource", when(ThemeManager.isDarkMode) { true -> DrawableIds.widget_bg_dark; false -> DrawableIds.widget_bg_light })
        // The tile background follows the same dark and light choice as in the Combine widget.
        val bgRes = if (ThemeManager.isDarkMode) DrawableIds.widget_button_bg_dark else DrawableIds.widget_button_bg_light
        views.setInt(ResourceIds.wifi_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.net_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.bluetooth_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.gps_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.battery_container, "setBackgroundResource", bgRes)
        views.setInt(ResourceIds.clean_container, "setBackgroundResource", bgRes)
        val px = DensityUtil.toInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics))
        val rect = Rect(0, 0, px, px)
        // The theme color is resolved inline here because this layout has no text bitmaps to share
        // it with.
        val paint = Paint().apply { isAntiAlias = true; isFilterBitmap = true; isDither = true; colorFilter = LightingColorFilter(ThemeManager.resolveColor(5), 0) }
        views.setImageViewBitmap(ResourceIds.wifi_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_wifi), null, rect, paint) })
        // Action strings match the Combine widget's, but the target class differs, so the two
        // providers' PendingIntents stay distinct.
        views.setOnClickPendingIntent(ResourceIds.wifi_container, createClickIntent(context, "click_wifi", WidgetEntry::class.java))
        views.setImageViewBitmap(ResourceIds.net_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_net), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.net_container, createClickIntent(context, "click_net", WidgetEntry::class.java))
        views.setImageViewBitmap(ResourceIds.bluetooth_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_bluetooth), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.bluetooth_container, createClickIntent(context, "click_bluetooth", WidgetEntry::class.java))
        views.setImageViewBitmap(ResourceIds.gps_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_gps), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.gps_container, createClickIntent(context, "click_gps", WidgetEntry::class.java))
        views.setImageViewBitmap(ResourceIds.battery_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_battery), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.battery_container, createClickIntent(context, "click_battery", WidgetEntry::class.java))
        views.setImageViewBitmap(ResourceIds.clean_icon, Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_clean), null, rect, paint) })
        views.setOnClickPendingIntent(ResourceIds.clean_container, createClickIntent(context, "click_clean", WidgetEntry::class.java))
        updateWidget(context, views, appWidgetId)
    }

    /**
     * Returns the ids of every placed instance of the named provider in this package; with none
     * placed the array is empty and the update loops do nothing.
     */
    fun getWidgetIds(context: Context, className: String): IntArray {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context.packageName, className))
    }
}
