/*
 * Serializable so that UpgradeActivity can receive it as an intent extra; screenshots holds
 * drawable ids.
 */
package com.caldazo.walkr.common

import java.io.Serializable

data class UpgradeModel(
    val screenshots: List<Int>,
    val iconId: Int,
    val title: String,
    val content: String,
    val detail: String,
    val packageName: String,
) : Serializable
