/*
 * Returns the free bytes on the data partition, computed as block size times available blocks.
 */
package com.caldazo.avengers.manager

import android.os.Environment
import android.os.StatFs

internal suspend fun DeviceManager.scheduleRomAvail(): Long {
    val romDir = Environment.getDataDirectory()
    val stat = StatFs(romDir.path)
    return stat.blockSizeLong * stat.availableBlocksLong
}
