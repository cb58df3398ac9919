/*
 * Stateless helpers for colours and installed apps. appIcon, launchApp and getAppName use the
 * context held by ThemeManager. openAppSettings, restartApp and getVersionName use a context
 * passed in by the caller. resolveColor chooses among a dark-mode colour, an explicit colour and
 * ThemeManager's mode-based colour, with -1024 marking an unset value.
 */
package com.caldazo.walkr.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import com.caldazo.walkr.theme.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppUtils {
    fun withAlpha(color: Int, alpha: Float): Int {
        // Alpha is scaled to 0..255, clamped, truncated and moved to the top byte. For example,
        // 0.5 becomes 127.5, then 127, then 0x7F000000.
        val baseAlpha = (alpha * 255).coerceIn(0f, 255f).toInt() shl 24
        // Only the RGB bytes are kept. Because the two parts never overlap, adding them gives the
        // same bits as a bitwise OR.
        val rgb = 0x00ffffff and color
        return baseAlpha + rgb
    }

    suspend fun appIcon(pkgName: String): Drawable? {
        // The lookup runs on the IO dispatcher. Any exception, such as an unknown package, gives
        // null instead of propagating.
        return withContext(Dispatchers.IO) {
            try {
                ThemeManager.getContext().packageManager.getApplicationIcon(pkgName)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun launchApp(pkgName: String) {
        val pm = ThemeManager.getContext().packageManager
        val intent = pm.getLaunchIntentForPackage(pkgName)
        // If the package has no launch intent, nothing is started.
        intent?.let {
            ThemeManager.getContext().startActivity(it)
        }
    }

    fun openAppSettings(context: Context, packageName: String) {
        val packageURI = Uri.parse("package:$packageName")
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        context.startActivity(intent)
    }

    fun getAppName(pkgName: String): String {
        val pm = ThemeManager.getContext().packageManager
        // An unknown package makes getPackageInfo throw NameNotFoundException, which is not caught
        // here.
        val pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA)
        return pi.applicationInfo.loadLabel(pm).toString()
    }

    fun restartApp(context: Context) {
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage(context.packageName)
        intent?.let {
            // CLEAR_TASK together with NEW_TASK discards the app's existing task, so the launch
            // activity starts on a fresh task.
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    // -1024 marks a color that is not set
    fun resolveColor(givenColor: Int, darkModeColor: Int, colorMode: Int, pieIndex: Int = 0): Int {
        // A set dark-mode colour wins whenever dark mode is on. Otherwise an explicit colour is
        // used, and only when that is also -1024 does the colour come from mode and index. For
        // example, with dark mode off and givenColor -1024, the result is
        // ThemeManager.resolveColor(colorMode, pieIndex).
        return if (ThemeManager.isDarkMode && darkModeColor != -1024) {
            darkModeColor
        } else if (givenColor == -1024) {
              ThemeManager.resolveColor(colorMode, pieIndex)
        } else {
            givenColor
        }
    }

    fun scaleColor(color: Int,  factor: Float): Int{
       // Each RGB channel is multiplied and clamped while alpha is kept. For example, red 200 with
       // factor 1.5 gives 300, which is clamped to 255.
       return Color.argb(
           Color.alpha(color),
           (Color.red(color) * factor).coerceIn(0f, 255f).toInt(),
           (Color.green(color) * factor).coerceIn(0f, 255f).toInt(),
           (Color.blue(color) * factor).coerceIn(0f, 255f).toInt()
       )
   }
}
