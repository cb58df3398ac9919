/*
 * Tries each of DeviceManager.temperatureFiles in order and returns the first integer reading
 * after DeviceManager.normalizeTemperature adjusts it.
 */
package com.caldazo.avengers.manager

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun readTemperature(): Int {
    var result = -1000
    for (file in DeviceManager.temperatureFiles) {
        try {
            BufferedReader(FileReader(file)).use { reader ->
                val s = reader.readLine()
                // The value -1000 marks a missing or unparsable reading, so the loop goes on to
                // the next file.
                result = s?.toIntOrNull() ?: -1000
            }
            // Stop at the first file that yields a valid reading
            if (result != -1000) break
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    // If no file gives a reading, -1000 itself is passed to normalizeTemperature.
    return DeviceManager.normalizeTemperature(result)
}
