/*
 * Returns the last entry of the temperature list, or the battery temperature when the list is
 * empty.
 */
package com.caldazo.avengers.manager

internal fun cpuTemperature(): Int {
    if (DeviceManager.temperatures().isEmpty()) {
        return DeviceManager.batteryStatus().temperature
    }
    return DeviceManager.temperatures()[DeviceManager.temperatures().size - 1]
}
