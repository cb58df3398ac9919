/*
 * Holds a single ItemWidth LiveData, which itemWidth() hands out.
 */
package com.caldazo.walkr.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State a horizontal picker shares with its rows: the item width, which HScrollPickerView updates
 * once it knows its own width.
 */
class PickerPresenter : ViewModel() {
    private val itemWidth = ItemWidth()

    fun itemWidth(): ItemWidth = itemWidth

    class ItemWidth : MutableLiveData<Int>() {
        // Observers hear only a changed width, not every layout pass.
        fun update(width: Int) {
            // A null start value never equals a width, so the first update always notifies;
            // calling update(120) twice notifies once. setValue must run on the main thread.
            if (value != width) {
                value = width
            }
        }
    }
}
