/*
 * Lays out themed containers and views at fixed pixel sizes, then checks where they land, what
 * colours they draw and how two of them respond to input. Sizes are given in px through layout
 * params and attribute strings, so the arithmetic holds at any density. The second test nests
 * everything in one FlowLayout inside a MaxScrollView, so a single layout pass covers wrapping,
 * clamping and drawing together.
 */
package com.caldazo.walkr.theme

import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import com.caldazo.avengers.draw
import com.caldazo.avengers.layout
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.view.FlowLayout
import com.caldazo.walkr.view.MaxScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeLayoutsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val noAttrs = Robolectric.buildAttributeSet().build()

    @Test
    fun tabToolbarPlacesItsContainersAtItsEdges() {
        val toolbar = ThemeTabToolbar(activity, noAttrs)
        layout(toolbar, 400, 60)
        val start = toolbar.getChildAt(0)
        val end = toolbar.getChildAt(1)
        assertEquals(400 - activity.resources.getDimensionPixelOffset(R.dimen.tab_toolbar_right_margin), start.right)
        assertEquals(activity.resources.getDimensionPixelOffset(R.dimen.tab_toolbar_left_margin), end.left)
        // 30 is half the toolbar's 60 px height.
        assertEquals(30, start.top)
        // Drawing only has to finish without throwing; its bitmap is not read.
        draw(toolbar)
    }

    @Test
    fun themedViewsFlowInACappedScrollViewDrawAndHearTaps() {
        val scroll = MaxScrollView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build())
        val flow = FlowLayout(activity)
        scroll.addView(flow)
        val rect = ThemeRectColorView(activity, noAttrs)
        val corner = ThemeCornerLayout(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.colorMode, "5").addAttribute(R.attr.radiusTopLeft, "8px").build())
        val fixed = listOf(rect, corner, ThemeLinearLayout(activity, noAttrs), ThemeRelativeLayout(activity, noAttrs),
            ThemeRectLinearLayout(activity, noAttrs), ThemeLoadingCircleView(activity, noAttrs),
            ThemeCirclePaddingView(activity, noAttrs).apply { setFixedColor(-1024); setPadding(6) },
            ThemeRectPaddingView(activity, noAttrs).apply { setFixedColor(-1024); setPadding(6) })
        // At 150 px, two children fit in 400 px but a third would need 450, so every pair forms
        // its own row.
        fixed.forEach { flow.addView(it, MarginLayoutParams(150, 60)) }
        val edit = ThemeEditText(activity, noAttrs)
        val circle = ThemeFloatCircle(activity).apply { setImageResource(R.drawable.arrow_right) }
        flow.addView(edit, MarginLayoutParams(150, 60))
        flow.addView(circle)
        layout(scroll, 400, 1000)

        // Two 150 px children a row in 400 px; the scroll view stops at its maximum height.
        assertEquals(150, corner.left)
        assertEquals(60, flow.getChildAt(2).top)
        // Ten children at two per row give five 60 px rows. The circle, added with default params,
        // is expected to fit beside the edit text.
        assertEquals(5 * 60, flow.height)
        assertEquals(100, scroll.height)
        draw(flow).let {
            // These points are the middles of the first two cells: the rect, and the corner layout
            // built with colorMode "5".
            assertEquals(ThemeManager.themeColor, it.getPixel(75, 30))
            assertEquals(ThemeManager.accentColor, it.getPixel(225, 30))
        }

        var taps = 0
        circle.setOnClickListener { taps++ }
        assertTrue(circle.performClick())
        assertEquals(1, taps)
        assertNotNull(circle.drawable)

        edit.requestFocus()
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // IME_ACTION_DONE is expected to clear the edit text's focus.
        assertFalse(edit.hasFocus())
    }
}
