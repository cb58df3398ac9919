/*
 * Builds the per-core minimum frequencies from cpuinfo_min_freq, indexed by core number. The list
 * is cached in DeviceManager after the first read; an empty result is read again next time.
 */
package com.caldazo.avengers.manager

internal suspend fun cpuFrequencyMin(): ArrayList<Long> {
    if (DeviceManager.cachedMinFrequencies().isNotEmpty()) {
        return DeviceManager.cachedMinFrequencies()
    }

    val list = ArrayList<Long>()
    for (i in 0 until DeviceManager.cpuCount()) {
        val minFreq = DeviceManager.readFrequency(
            "/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_min_freq"
        )
        list.add(minFreq)
    }
    DeviceManager.cacheMinFrequencies(list)

    return DeviceManager.cachedMinFrequencies()
}
