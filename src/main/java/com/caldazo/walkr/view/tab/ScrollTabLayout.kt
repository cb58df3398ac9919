/*
 * Builds one tab per pager page inside a single horizontal LinearLayout and keeps the highlight in
 * step with the pager. setup() fills the row from a TabAdapter, wires each tab's tap to
 * ViewPager.currentItem and registers a page-change listener that calls select(). select()
 * recolours every tab and scrolls the chosen one toward the middle. setTabName() and select() both
 * rely on each tab holding its icon as child 0 and its name as child 1.
 */
package com.caldazo.walkr.view.tab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.floating.clock.timer.R.dimen as DimenRes

/**
 * Tabs of a ViewPager in a row that scrolls sideways when it is wider than the view. Each tab shows
 * its page's icon and name; the current page's tab is in the theme colour, the others in the
 * accent colour. A tap on a tab turns the pager to its page.
 */
class ScrollTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    /**
     * What the tabs show for each page, in page order.
     */
    interface TabAdapter {
        fun getPageTitle(position: Int): CharSequence?

        fun getPageIconRes(position: Int): Int

        fun getItemCount(): Int
    }

    /**
     * The scroll view's only child; it holds the tabs in page order, so a child index equals a
     * page position.
     */
    private val tabContainer = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        // When the tabs are narrower than the view, the row is stretched to the view's width
        // instead of leaving a gap.
        isFillViewport = true
        addView(tabContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setup(pager: ViewPager, adapter: TabAdapter) {
        tabContainer.removeAllViews()
        val iconSize = resources.getDimensionPixelSize(DimenRes.iconSize)
        // With an icon size of 48 px, each tab gets 24 px on both sides and its name sits 12 px
        // from the icon.
        val padding = iconSize / 2
        for (i in 0 until adapter.getItemCount()) {
            val tab = LinearLayout(context)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            val icon = ThemeIcon(context)
            icon.imageResId = adapter.getPageIconRes(i)
            tab.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
            val name = ThemeTextView(context)
            name.text = adapter.getPageTitle(i)
            name.setPadding(padding / 2, 0, 0, 0)
            tab.addView(name)
            tab.setOnClickListener { pager.currentItem = i }
            tabContainer.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        select(pager.currentItem)
    }

    /**
     * Replaces the tab names by position; names past the last tab are ignored.
     */
    fun setTabName(names: List<String>) {
        for (i in names.indices) {
            // getChildAt returns null past the last tab, so the loop stops at the first name that
            // has no tab.
            val tab = tabContainer.getChildAt(i) as? ViewGroup ?: return
            (tab.getChildAt(1) as ThemeTextView).text = names[i]
        }
    }

    private fun select(position: Int) {
        for (i in 0 until tabContainer.childCount) {
            val tab = tabContainer.getChildAt(i) as ViewGroup
            val colorMode = if (i == position) 2 else 5
            (tab.getChildAt(0) as ThemeIcon).setColorMode(colorMode)
            (tab.getChildAt(1) as ThemeTextView).colorMode = colorMode
        }
        // Brings the current tab to the middle as far as the row can scroll.
        val tab = tabContainer.getChildAt(position) ?: return
        // For example, with a width of 1000 and a tab 200 wide at left 1200, it scrolls to 1200 -
        // 400 = 800.
        smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
    }
}
