/*
 * Builds a NumberPickerView in code, fills it with 30 equal rows, and checks its size report, a
 * pending scroll target and its snapping. Listener calls are collected into lists, so the test
 * sees how often each callback fires, not just its last value.
 */
package com.caldazo.walkr.view

import adapter.CardAdapter
import android.os.Looper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.AppConstants
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NumberPickerViewTest {
    @Test
    fun pickerSizesItsRowsScrollsToAPendingItemAndSnapsAfterAScroll() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.layoutManager, LinearLayoutManager::class.java.name).build()
        val picker = NumberPickerView(activity, attrs)
        val sizes = ArrayList<Int>()
        val picks = ArrayList<Int>()
        picker.addListener(object : NumberPickerListener {
            override fun onItemSizeChanged(size: Int) { sizes.add(size) }
            override fun onPositionSelected(position: Int) { picks.add(position) }
        })
        // Rows as tall as the picker's item size: 250 px over 2 + 1 + 2 visible rows.
        picker.adapter = CardAdapter().apply { setItems((0 until 30).map { ModelItem(AppConstants.typeColorView, 50) }) }
        // This is requested before the picker is attached or measured, so the target must be kept
        // until the first layout.
        picker.scrollToItem(3)
        FrameLayout(activity).also { activity.setContentView(it) }.addView(picker, FrameLayout.LayoutParams(MATCH_PARENT, 250))
        shadowOf(Looper.getMainLooper()).idle()
        // One size report of 50 (250 / 5) and one pick of 3 show that neither callback fired
        // twice.
        assertEquals(listOf(50), sizes)
        assertEquals(listOf(3), picks)
        val layoutManager = picker.layoutManager as LinearLayoutManager
        assertEquals(3, layoutManager.findFirstVisibleItemPosition())

        // 150 + 130 = 280 px: past half of row 5, so it snaps on to row 6.
        picker.smoothScrollBy(0, 130)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(6, picks.last())
        assertEquals(6, layoutManager.findFirstVisibleItemPosition())
        // A top of 0 means row 6 sits flush with the picker's top after the snap.
        assertEquals(0, layoutManager.findViewByPosition(6)!!.top)
    }
}
