/*
 * Holds one installer's packages, the overall package total, and its list position.
 */
package com.caldazo.avengers.app.presenter

import android.content.pm.PackageInfo

data class InstallerModel(
    val installer: String,
    val apps: List<PackageInfo>,
    val total: Int,
    val index: Int
)
