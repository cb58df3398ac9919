/*
 * Returns the latest entry of DeviceManager.cpuUsages, or 50 when the list is empty.
 */
package com.caldazo.avengers.manager

fun cpuUsage(): Int {
    return if (DeviceManager.cpuUsages.isNotEmpty()) {
        DeviceManager.cpuUsages[DeviceManager.cpuUsages.size - 1]
    } else 50
}
