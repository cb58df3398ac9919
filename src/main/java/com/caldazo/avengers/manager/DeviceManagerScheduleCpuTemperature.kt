package com.caldazo.avengers.manager

import kotlin.math.roundToInt

internal suspend fun DeviceManager.scheduleCpuTemperature(): Int {
    var cpuTemperature: Int = readCpuTemperature()
    // -1000 marks an unreadable CPU temperature; estimate it from another temperature and the CPU usage
    if (cpuTemperature == -1000) {
        val baseTemperature = batteryStatus().temperature
        cpuTemperature =
            (baseTemperature + DeviceManager.readCpuUsage().toFloat() * 10f / 100f).roundToInt()
    }
    updateValue(getCpuTemperatureHistory(), cpuTemperature)
    return cpuTemperature
}
