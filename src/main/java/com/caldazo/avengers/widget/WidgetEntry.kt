/*
 * App widget provider for the entry widget, built like the combined one. Updates and options
 * changes redraw each instance through WidgetUpdater.updateEntryWidget, and click broadcasts are
 * mapped by action string to WidgetUpdater open methods.
 */
package com.caldazo.avengers.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import widget.WidgetUpdater

class WidgetEntry : AppWidgetProvider() {
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            // Instances are redrawn one at a time, in the order the system lists them.
            WidgetUpdater.updateEntryWidget(context, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        WidgetUpdater.updateEntryWidget(context, appWidgetId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only six click actions are handled here. The time, storage, sensor, apps and floating
        // actions that the combined widget reacts to fall through with no effect.
        when (intent.action) {
            "click_wifi" -> WidgetUpdater.openWifiSettings(context)
            "click_net" -> WidgetUpdater.openRoamingSettings(context)
            "click_bluetooth" -> WidgetUpdater.openBluetoothSettings(context)
            "click_gps" -> WidgetUpdater.openLocationSettings(context)
            "click_battery" -> WidgetUpdater.openPowerUsage(context)
            "click_clean" -> WidgetUpdater.openMemoryClean(context)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
