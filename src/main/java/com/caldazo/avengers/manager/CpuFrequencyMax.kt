/*
 * Builds the per-core maximum frequencies from cpuinfo_max_freq, indexed by core number. The list
 * is cached in DeviceManager after the first read; an empty result is read again next time.
 */
package com.caldazo.avengers.manager

internal suspend fun cpuFrequencyMax(): ArrayList<Long> {
    if (DeviceManager.cachedMaxFrequencies().isNotEmpty()) {
        return DeviceManager.cachedMaxFrequencies()
    }

    val list = ArrayList<Long>()
    for (i in 0 until DeviceManager.cpuCount()) {
        val maxFreq = DeviceManager.readFrequency(
            "/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq"
        )
        list.add(maxFreq)
    }
    DeviceManager.cacheMaxFrequencies(list)

    return DeviceManager.cachedMaxFrequencies()
}
