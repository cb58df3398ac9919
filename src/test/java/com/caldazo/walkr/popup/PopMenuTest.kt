/*
 * Shows the home-entry menu anchored to the settings toolbar with "entry_lock" as the current
 * choice, then taps one row. The listener only collects what it receives, so the test sees both
 * how many picks reach it and which ones.
 */
package com.caldazo.walkr.popup

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.caldazo.avengers.floating.presenter.FloatingHomeEntryPresenter
import com.caldazo.avengers.setting.SettingFloatingActivity
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** PopMenu as the home-entry card uses it: the entry actions, one picked. */
@RunWith(RobolectricTestRunner::class)
class PopMenuTest {
    private val activity = Robolectric.buildActivity(SettingFloatingActivity::class.java).setup().get()

    @Test
    fun reportsThePickedItemAndHides() {
        val picked = ArrayList<String>()
        val pop = FloatingHomeEntryPresenter.PopEntry(activity)
        val anchor = activity.findViewById<View>(R.id.toolbar)
        pop.show(activity, anchor, object : PopMenu.PopMenuListener<String> {
            override fun onSingleSelect(item: String) { picked += item }
        }, "entry_lock", 8)
        val list = pop.findViewById<LinearLayout>(R.id.p_list)
        assertEquals(14, list.childCount)
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.item_pointer).visibility)
        // 14 items, at most 8.5 shown
        assertEquals((pop.getEdgeMargin() * 8.5f + com.caldazo.walkr.util.DensityUtil.dpToPx(10f, activity) * 8).toInt(),
            pop.findViewById<ScrollView>(R.id.p_list_scroll).layoutParams.height)
        list.getChildAt(2).performClick()
        assertEquals(listOf("entry_home"), picked)
        // The pick clears the pointer from the old row 1 straight away, before the looper runs.
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.item_pointer).visibility)
        ShadowLooper.idleMainLooper()
        // Removal waits for the main looper; a null parent afterwards means the menu has left its
        // window.
        assertNull(pop.parent)
    }
}
