/*
 * Runs the sampling loop: while the manager reports it is running, it reads CPU temperature,
 * per-core frequencies, free memory and free storage in that order. It stores the values and
 * appends them to histories. It then notifies CPU, frequency and storage listeners, and waits two
 * seconds before the next round.
 */
package com.caldazo.avengers.manager

import kotlinx.coroutines.delay

internal suspend fun DeviceManager.schedule() {
    // 获取数据
    while (DeviceManager.isRunning()) {
        val cpuTemperature: Int = scheduleCpuTemperature()
        updateCpuFrequencies(scheduleCpuFrequency())
        setMemAvail(scheduleMemAvail())
        setRomAvail(scheduleRomAvail())
        // Memory use as a percentage, computed in Long before toInt; for example, total 8000 and
        // available 2000 give (6000*100/8000) = 75.
        updateValue(getMemPercentHistory(),
            ((DeviceManager.getTotalMem() - getMemAvail()) * 100 / DeviceManager.getTotalMem()).toInt())
        for (i in getCpuFrequencies().indices) {
            // Each core index needs a matching entry in the core history list.
            updateValue(getCoreFrequencyHistories()[i], getCpuFrequencies()[i])
        }
        // Listeners are iterated over copies so they may unregister while being notified
        for (listener in getCpuListeners().toList()) {
            listener.update(cpuTemperature)
        }
        for (listener in getCpuFrequencyListeners().toList()) {
            listener.update(
                getCpuFrequencies(),
                DeviceManager.readCpuMinFrequencies(),
                DeviceManager.readCpuMaxFrequencies(),
                DeviceManager.readCpuUsage()
            )
        }
        for (listener in getStorageListeners().toList()) {
            listener.update(
                getMemAvail(),
                DeviceManager.getTotalMem(),
                getRomAvail(),
                DeviceManager.getTotalRom()
            )
        }
        delay(2000)
    }
}
