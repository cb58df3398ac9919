/*
 * App widget provider for the combined widget. Every update or options change redraws the affected
 * instances through WidgetUpdater.updateCombineWidget. Click broadcasts with a known action string
 * are routed to the matching WidgetUpdater open method.
 */
package com.caldazo.avengers.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import widget.WidgetUpdater

class WidgetCombine : AppWidgetProvider() {
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each instance id in the batch is redrawn separately, and an empty array does nothing.
        for (appWidgetId in appWidgetIds) {
            WidgetUpdater.updateCombineWidget(context, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // An options change, such as a resize, triggers the same redraw as a regular update, but
        // only for this one instance.
        WidgetUpdater.updateCombineWidget(context, appWidgetId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call must stay first so the standard widget broadcasts still reach
        // onUpdate and the other callbacks. Actions not listed below are then ignored.
        super.onReceive(context, intent)
        when (intent.action) {
            "click_wifi" -> WidgetUpdater.openWifiSettings(context)
            "click_net" -> WidgetUpdater.openRoamingSettings(context)
            "click_bluetooth" -> WidgetUpdater.openBluetoothSettings(context)
            "click_gps" -> WidgetUpdater.openLocationSettings(context)
            "click_battery" -> WidgetUpdater.openPowerUsage(context)
            "click_clean" -> WidgetUpdater.openMemoryClean(context)
            "click_time" -> WidgetUpdater.openDateSettings(context)
            "click_storage" -> WidgetUpdater.openStorageSettings(context)
            "click_sensor" -> WidgetUpdater.openSensors(context)
            "click_apps" -> WidgetUpdater.openApp(context)
            "click_floating" -> WidgetUpdater.openFloating(context)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
