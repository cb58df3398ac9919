/*
 * Estimates the cache size of each package that has a launcher activity and returns the list
 * sorted largest first. Package names come from a launcher-intent query and are deduplicated,
 * because one package can expose several launcher activities. On API 29 and below, the size is the
 * total of the files under each package's Android/data cache folder across the storage paths from
 * FileUtil. On newer versions, StorageStatsManager reports cacheBytes for each storage volume, and
 * this app's own package is skipped.
 */
package com.caldazo.avengers.manager

import android.content.Context
import android.content.Intent
import android.app.usage.StorageStatsManager
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.FileUtil
import java.util.UUID

fun scanGarbage(): ArrayList<DeviceManager.GarbageInfo> {
    val context = ThemeManager.getContext()
    val pkgNames = ArrayList<String>()
    // If the query throws, the package list stays partial or empty, and so does the result.
    try {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfos = ThemeManager.getContext().packageManager.queryIntentActivities(intent, 0)
        for (info in resolveInfos) {
            val activityInfo = info.activityInfo
            val pkgName = activityInfo.applicationInfo.packageName
            if (pkgNames.contains(pkgName)) continue
            pkgNames.add(pkgName)
        }
    } catch (ignore: Exception) {

    }
    val garbageList = ArrayList<DeviceManager.GarbageInfo>()
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        val storagePaths = FileUtil.getStoragePaths(context)
        for (pkg in pkgNames) {
            // The path is relative and is combined with every storage root passed to
            // FileUtil.resolvePaths.
            val path = "/Android/data/$pkg/cache"
            val files = FileUtil.resolvePaths(path, storagePaths)
            var size: Long = 0
            for (file in files) {
                size += FileUtil.getFileSize(file)
            }
            // Only this branch records the folder path; the newer branch stores the package and
            // size alone.
            garbageList.add(DeviceManager.GarbageInfo(pkg, size, path))
        }
    } else {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager?
        val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager?
        if (storageManager == null || storageStatsManager == null) return garbageList
        val storageVolumes = storageManager.storageVolumes
        for (pkg in pkgNames) {
            if (pkg == context.packageName) continue
            var size: Long = 0
            for (volume in storageVolumes) {
                try {
                    val uuid = volume.uuid
                    val stats = storageStatsManager.queryStatsForPackage(
                        if (uuid == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuid),
                        pkg,
                        Process.myUserHandle(),
                    )
                    size += stats.cacheBytes
                } catch (ignore: Exception) {

                }
            }
            garbageList.add(DeviceManager.GarbageInfo(pkg, size))
        }
    }
    // 按垃圾大小逆序排序
    garbageList.sortWith { o1: DeviceManager.GarbageInfo, o2: DeviceManager.GarbageInfo -> -o1.size.compareTo(o2.size) }
    return garbageList
}
