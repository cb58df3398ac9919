/*
 * Carries one ad's type, unit id, layout id, home flag and four margin values.
 */
package com.caldazo.walkr.common

data class AdModel(
    val type: Int,
    val unitId: String,
    val layoutId: Int,
    val isHome: Boolean,
    val marginLeft: Int,
    val marginTop: Int,
    val marginRight: Int,
    val marginBottom: Int
)
