/*
 * Both callbacks take a plain Int and return nothing, so a listener can only react to them.
 */
package com.caldazo.walkr.view

/**
 * Hears a NumberPickerView: the row size it computed once laid out, and the position it settled on.
 */
interface NumberPickerListener {
    fun onItemSizeChanged(size: Int)

    fun onPositionSelected(position: Int)
}
