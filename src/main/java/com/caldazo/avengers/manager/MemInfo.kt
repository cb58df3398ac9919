/*
 * Reads /proc/meminfo and caches its text in DeviceManager.memInfoText, reading again only while
 * the cached text is blank.
 */
package com.caldazo.avengers.manager

suspend fun memInfo(): String {
    if (DeviceManager.memInfoText.isBlank()) DeviceManager.memInfoText =
        readFile(
            "/proc/meminfo"
        )
    return DeviceManager.memInfoText
}
