/*
 * Storage path helpers. getStoragePaths cuts each app files dir at "/Android/", so
 * /storage/emulated/0/Android/data/app/files gives /storage/emulated/0. resolvePaths joins by
 * plain concatenation, so "/Download" gives /storage/emulated/0/Download. getFileSize recurses
 * into directories and counts 0 where listFiles returns null.
 */
package com.caldazo.walkr.util

import android.content.Context
import java.io.File

object FileUtil {

    fun getFileName(path: String): String = File(path).name

    /**
     * Root of each mounted external storage, e.g. /storage/emulated/0.
     */
    fun getStoragePaths(context: Context): List<String> =
        context.getExternalFilesDirs(null).filterNotNull().map { it.absolutePath.substringBefore("/Android/") }

    /**
     * The path under each storage root, where it exists.
     */
    fun resolvePaths(path: String, storagePaths: List<String>): List<File> =
        storagePaths.map { File(it + path) }.filter { it.exists() }

    /**
     * Size in bytes of a file, or of everything in a directory.
     */
    fun getFileSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { getFileSize(it) } ?: 0L else file.length()
}
