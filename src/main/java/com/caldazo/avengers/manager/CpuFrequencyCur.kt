/*
 * Reads every core's current frequency from its scaling_cur_freq file. The list is cached in
 * DeviceManager, so later calls return that first snapshot instead of rereading.
 */
package com.caldazo.avengers.manager

private suspend fun cpuFrequencyCur(): List<Long> {
    if (DeviceManager.cachedCurFrequencies().isNotEmpty()) {
        return DeviceManager.cachedCurFrequencies()
    }

    val list = mutableListOf<Long>()
    for (i in 0 until DeviceManager.cpuCount()) {
        list.add(
            DeviceManager.readFrequency("/sys/devices/system/cpu/cpu$i/cpufreq/scaling_cur_freq")
        )
    }
    DeviceManager.cacheCurFrequencies(list)

    return DeviceManager.cachedCurFrequencies()
}
