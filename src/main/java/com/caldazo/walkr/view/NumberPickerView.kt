/*
 * A scrolling picker that sizes its rows from its own height and settles on whole rows when a
 * scroll stops. On the first layout with a nonzero width, it works out the row size and tells
 * listeners. It then replays any scroll request that came in before sizing. Direct scroll requests
 * and scroll-idle snapping both update selectPosition and notify every registered listener.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : WRecyclerView(context, attrs, defStyle) {

    private var visibleCount = 2
    var itemSize = 0
    var selectPosition = -1

    private val scrollListener = ScrollListener()
    private val listeners = ArrayList<NumberPickerListener>()
    private var pendingPosition = -1

    init {
        addOnScrollListener(scrollListener)
    }

    fun addListener(listener: NumberPickerListener) {
        listeners.add(listener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && itemSize == 0) {
            // With visibleCount 2 the height is split into 5 rows, so a 500 px tall view gives
            // itemSize 100; the itemSize == 0 check means this runs only once.
            itemSize = height / (visibleCount * 2 + 1)
            listeners.forEach { listener -> listener.onItemSizeChanged(itemSize) }
            // Deferred with post so the stored position is applied after the current layout pass
            // finishes.
            post {
                if (pendingPosition >= 0)
                    scrollToItem(pendingPosition)
            }
        }
    }

    /**
     * Before itemSize is known, the request is only remembered, and only the latest position is
     * kept; it is applied from the post in onLayout.
     */
    fun scrollToItem(position: Int) {
        if (itemSize > 0) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            pendingPosition = -1
            selectPosition = position
            listeners.forEach { listener -> listener.onPositionSelected(position) }
        } else {
            pendingPosition = position
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // snap to the nearest item once scrolling stops
                val offset = currentOffset()
                // The remainder and the next line round the offset to the nearest row: offset 250
                // with itemSize 100 gives 2 + 50*2/100 = 3, while offset 240 gives 2 + 0 = 2.
                var selectPosition = offset % itemSize
                selectPosition = offset / itemSize + selectPosition * 2 / itemSize
                // An offset that already sits on a row boundary needs no extra scroll, but
                // listeners are still notified.
                if (offset % itemSize != 0) {
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectPosition, 0)
                }
                this@NumberPickerView.selectPosition = selectPosition
                listeners.forEach { listener -> listener.onPositionSelected(selectPosition) }
            }
        }

        private fun currentOffset(): Int {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val position = linearLayoutManager.findFirstVisibleItemPosition()
            val firstView = linearLayoutManager.findViewByPosition(position)
            // Assumes every row has the first visible row's height: position 3, height 100 and top
            // -40 give an offset of 340.
            return position * firstView!!.height - firstView.top
        }
    }
}
