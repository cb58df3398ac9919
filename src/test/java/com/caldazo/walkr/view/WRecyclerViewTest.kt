/*
 * Shows a header spacer, two typed rows and a footer spacer through CardAdapter in a
 * WRecyclerView, and checks how each row binds from its ModelItem. The list is set as the activity
 * content and the main looper is idled, so a real layout pass binds all four rows.
 */
package com.caldazo.walkr.view

import adapter.CardAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.theme.ThemeColorView
import com.caldazo.walkr.theme.ThemeIndexTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WRecyclerViewTest {
    @Test
    fun listShowsTheBuiltInSpacerIndexAndVersionRowsFromTheirArguments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The list is built in code with no attributes, so the layout manager has to be set by
        // hand.
        val list = WRecyclerView(activity, null).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = CardAdapter()
        list.adapter = adapter
        // A hidden 24 px header spacer, two items, and a footer spacer of the default height.
        adapter.setHeader(ModelItem(AppConstants.typeColorView, 24, null, true))
        adapter.setItems(listOf(ModelItem(AppConstants.typeIndex, "Apps"), ModelItem(AppConstants.typeVersion)))
        adapter.setFooter(ModelItem(AppConstants.typeColorView))
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, list.childCount)
        val header = list.getChildAt(0).findViewById<ThemeColorView>(R.id.spaceView)
        assertEquals(24, header.height)
        // The header is INVISIBLE rather than GONE, so it still takes up its 24 px.
        assertEquals(View.INVISIBLE, header.visibility)
        assertEquals("Apps", list.getChildAt(1).findViewById<ThemeIndexTextView>(R.id.indexText).getText())
        val version = list.getChildAt(2)
        assertEquals("Version", version.findViewById<TextView>(R.id.itemTitle).text.toString())
        // The version row's ModelItem gives only a type, yet the test expects both a title and
        // content text.
        assertEquals("v1.0", version.findViewById<TextView>(R.id.itemContent).text.toString())
        val footer = list.getChildAt(3).findViewById<ThemeColorView>(R.id.spaceView)
        // A spacer given no height is expected to use SPACE_MEDIUM and stay visible.
        assertEquals(activity.resources.getDimensionPixelOffset(R.dimen.SPACE_MEDIUM), footer.height)
        assertEquals(View.VISIBLE, footer.visibility)
    }
}
