/*
 * Caches a loaded AppInfo under its package name first, then passes it to the callback.
 */
package com.caldazo.avengers.manager

internal fun storeAppInfo(packageName: String,
                 app: DeviceManager.AppInfo,
                 callback: (DeviceManager.AppInfo) -> Unit) {

    DeviceManager.appCache()[packageName] = app
    callback.invoke(app)
}
