/*
 * Reads a text file line by line into one string, adding a newline after every line.
 */
package com.caldazo.avengers.manager

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun readFile(file: String): String {
    val text = StringBuilder()
    try {
        BufferedReader(FileReader(file)).use { reader ->
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                text.append(line)
                text.append("\n")
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return text.toString()
}
