/*
 * Starts system activities for a URL, a package's store page or its uninstall screen. openUrl
 * throws ActivityNotFoundException when nothing handles the URI, and openStore relies on that to
 * fall back from the market: scheme to the web address.
 */
package com.caldazo.walkr.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * The store app's page of the package, or its web page when no store app is installed.
     */
    fun openStore(context: Context, packageName: String) {
        try {
            openUrl(context, "market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            // An exception from this web fallback is passed on to the caller.
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openMarket(context: Context, packageName: String) = openStore(context, packageName)

    fun uninstall(context: Context, packageName: String) {
        context.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
    }
}
