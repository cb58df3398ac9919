package com.caldazo.walkr.common

/**
 * cover, icon, title and desc are Int values; pkg is a String.
 */
data class MeowItem(
    val cover: Int,
    val icon: Int,
    val title: Int,
    val desc: Int,
    val pkg: String
)
