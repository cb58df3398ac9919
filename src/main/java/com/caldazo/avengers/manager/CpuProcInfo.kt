/*
 * Reads /proc/cpuinfo once and keeps the text in DeviceManager. A blank cache triggers a fresh
 * read.
 */
package com.caldazo.avengers.manager

internal suspend fun cpuProcInfo(): String {
    if (DeviceManager.cachedCpuInfo().isBlank()) {
        val info = DeviceManager.readText("/proc/cpuinfo")
        DeviceManager.cacheCpuInfo(info)
    }
    return DeviceManager.cachedCpuInfo()
}
