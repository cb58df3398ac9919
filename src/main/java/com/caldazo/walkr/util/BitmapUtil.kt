package com.caldazo.walkr.util

/** The name AppInfoLoader gives DensityUtil for drawableToBitmap. */
typealias BitmapUtil = DensityUtil
