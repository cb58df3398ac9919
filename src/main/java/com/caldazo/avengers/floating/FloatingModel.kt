/*
 * Bundles a floating window's class, display data, layout and color callback into one Serializable
 * value.
 */
package com.caldazo.avengers.floating

import android.view.View
import java.io.Serializable

data class FloatingModel(
    val key: String,
    val floatingClass: Class<*>,
    val updateColor: (View) -> Unit,
    val icon: Int,
    val title: String,
    val content: String,
    val layoutId: Int
) : Serializable
