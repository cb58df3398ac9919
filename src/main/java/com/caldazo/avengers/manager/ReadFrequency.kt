/*
 * Parses the first line of a file as a Long.
 */
package com.caldazo.avengers.manager

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun readFrequency(file: String): Long {
    var result: Long = 0
    try {
        BufferedReader(FileReader(file)).use { reader ->
            val text = reader.readLine()
            // A missing line or non-numeric text yields 0, and an IOException also leaves the
            // result at 0.
            result = text?.toLongOrNull() ?: 0
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return result
}
