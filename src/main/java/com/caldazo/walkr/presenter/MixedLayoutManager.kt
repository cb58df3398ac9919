/*
 * A grid layout manager in which adapter headers and footers, and any positions a subclass marks
 * as full-span, fill the whole row. Every other item takes getItemSpan columns, which is 1 unless
 * a subclass overrides it.
 */
package com.caldazo.walkr.presenter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.caldazo.walkr.view.WRecyclerView

open class MixedLayoutManager(context: Context?, spanCount: Int, adapter: WRecyclerView.PresenterAdapter) : GridLayoutManager(context, spanCount) {
    init {
        // Footers, headers and full-span items take the whole row
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                    if (adapter.isFooter(position) || adapter.isHeader(position) || isFullSpan(position)) {
                        // This is the spanCount given to the constructor, which the lookup
                        // captures.
                        spanCount
                    } else {
                        getItemSpan(position)
                    }
        }
    }

    protected open fun isFullSpan(position: Int): Boolean = false

    protected open fun getItemSpan(position: Int): Int = 1
}
