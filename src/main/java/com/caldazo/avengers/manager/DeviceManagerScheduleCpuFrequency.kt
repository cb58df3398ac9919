/*
 * Reads each core's current frequency from sysfs and returns them in core order, also recording
 * the overall load against the summed maximum frequencies.
 */
package com.caldazo.avengers.manager

internal suspend fun DeviceManager.scheduleCpuFrequency(): ArrayList<Long> {
    val list: ArrayList<Long> = ArrayList()
    var cpuFreqSum: Long = 0
    val cpuCount: Int = DeviceManager.getCpuCount()
    for (j in 0 until cpuCount) {
        val freq = (readFrequency(
            "/sys/devices/system/cpu/cpu"
                + j + "/cpufreq/scaling_cur_freq"
        ))
        list.add(freq)
        cpuFreqSum += freq
    }
    var cpuFreqMax: Long = 0
    for (freq in DeviceManager.readCpuMaxFrequencies()) {
        cpuFreqMax += freq
    }
    // For example, a current sum of 3000 against a maximum sum of 6000 records 50.
    updateValue(getCpuFrequencyHistory(), ((cpuFreqSum.toDouble() / cpuFreqMax) * 100).toInt())
    return list
}
