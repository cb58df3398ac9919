/*
 * Loads one installed package's details and bundles them into a DeviceManager.AppInfo. The icon
 * has its transparent margin cropped, and the SDK levels, install dates, APK size and component
 * arrays go through DeviceManager helpers. The finished value then goes to storeAppInfo on the
 * main dispatcher, which caches it before the callback runs. Every step sits in one try block
 * whose exception is ignored, so if any step throws, nothing is cached and the callback is not
 * invoked.
 */
package com.caldazo.avengers.manager

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.BitmapUtil
import com.caldazo.walkr.util.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt

internal fun CoroutineScope.loadAppInfo(
    packageName: String,
    callback: (DeviceManager.AppInfo) -> Unit
) {

    val pm = ThemeManager.getContext().packageManager
    try {
        val packageInfo: PackageInfo = pm.getPackageInfo(
            packageName,
            PackageManager.GET_PERMISSIONS or PackageManager.GET_ACTIVITIES or PackageManager.GET_RECEIVERS or PackageManager.GET_PROVIDERS or PackageManager.GET_SERVICES or PackageManager.GET_META_DATA
        )
        val icon: Drawable = packageInfo.applicationInfo.loadIcon(pm)
        val iconBitmap = BitmapUtil.drawableToBitmap(icon)
        // Trim the icon's border: up to the first column with a visible pixel, plus one dp
        var i = 0
        var j = 0
        // Columns are scanned left to right, so j comes from the leftmost column holding any
        // visible pixel. For example, an opaque pixel in column 4 at density 3.0 gives j = 4 + 3 =
        // 7. A fully transparent icon leaves j at 0.
        loop@ while (i < iconBitmap.width) {
            for (k in 0 until iconBitmap.height) {
                if (Color.alpha(iconBitmap.getPixel(i, k)) != 0) {
                    j = i + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        Resources.getSystem().displayMetrics
                    ).roundToInt()
                    break@loop
                }
            }
            i++
        }
        // The same margin j is cut from all four sides. A 48x48 icon with j = 7 becomes the 34x34
        // region starting at (7,7). If 2j reaches the width or height, createBitmap throws and the
        // whole load is dropped.
        val realIconBitmap = Bitmap.createBitmap(
            iconBitmap, j, j,
            iconBitmap.width - 2 * j,
            iconBitmap.height - 2 * j
        )
        val name = packageInfo.applicationInfo.loadLabel(pm).toString()
        val versionName = packageInfo.versionName ?: "unknown"
        val targetSdkName = DeviceManager.sdkName(packageInfo.applicationInfo.targetSdkVersion)
        val targetSdk = packageInfo.applicationInfo.targetSdkVersion
        // ApplicationInfo.minSdkVersion only exists from API 24. Below that, the name is looked up
        // for 0 while the numeric field falls back to 23.
        val minSdkName =
            DeviceManager.sdkName(if (android.os.Build.VERSION.SDK_INT >= 24) packageInfo.applicationInfo.minSdkVersion else 0)
        val minSdk =
            if (android.os.Build.VERSION.SDK_INT >= 24) packageInfo.applicationInfo.minSdkVersion else 23
        val firstInstallTime = DateUtils.formatDateShort(Date(packageInfo.firstInstallTime))
        val lastUpdateTime = DateUtils.formatDateShort(Date(packageInfo.lastUpdateTime))
        val size = DeviceManager.apkSize(packageInfo.applicationInfo.sourceDir)
        // PackageInfo leaves these arrays null when the package declares none of that kind, so
        // empty arrays are passed instead.
        val permissions = DeviceManager.permissionList(packageInfo.permissions ?: arrayOf())
        val activities = DeviceManager.activityList(packageInfo.activities ?: arrayOf())
        val services = DeviceManager.serviceList(packageInfo.services ?: arrayOf())
        // PackageInfo holds receivers as ActivityInfo objects, which is why they go through
        // activityList.
        val receivers = DeviceManager.activityList(packageInfo.receivers ?: arrayOf())
        val providers = DeviceManager.providerList(packageInfo.providers ?: arrayOf())
        val appInfo = DeviceManager.AppInfo(
            realIconBitmap,
            name,
            packageInfo.packageName,
            versionName,
            targetSdkName,
            targetSdk,
            minSdkName,
            minSdk,
            firstInstallTime,
            lastUpdateTime,
            size,
            permissions,
            activities,
            services,
            receivers,
            providers,
            packageInfo.applicationInfo
        )
        // Only the cache write and the callback move to the main dispatcher. All the loading above
        // runs in the caller's context.
        launch(Dispatchers.Main) {
            storeAppInfo(packageName, appInfo, callback)
        }
    } catch (ignore: Exception) {
    }
}
