/*
 * Maps HDR type codes 1 to 4 to display names, and any other code to Unknown.
 */
package com.caldazo.avengers.manager

fun hdrTypeName(hdrType: Int): CharSequence = when (hdrType) {
    1 -> "Dolby Vision"
    2 -> "HDR10"
    3 -> "HLG"
    4 -> "HDR10+"
    else -> "Unknown"
}
