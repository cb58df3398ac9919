/*
 * Holds a signature string with its packages, the overall total, and its position.
 */
package com.caldazo.avengers.app.presenter

import android.content.pm.PackageInfo

data class SignatureModel(
    val sign: String,
    val apps: List<PackageInfo>,
    val total: Int,
    val index: Int
)
