/*
 * A horizontal LinearLayout that draws a pill-shaped indicator under the selected child and
 * follows a ViewPager's scrolling. Pager callbacks reach PageListener, which calls
 * setScrollPosition or selectTab to store selectedTab and positionOffset and then invalidate.
 * onDraw reads those two fields to place the indicator between the current tab and the next. Every
 * pager callback is also forwarded to the optional listener given to setPageChangeListener, and
 * tab clicks map a child's index to a pager page.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class ThemeTabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ThemeManager.ThemeChangeListener {
    private var viewPager: ViewPager? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null
    private var indicatorPaint: Paint? = null
    private lateinit var indicatorRect: RectF
    private var positionOffset = 0f
    private var selectedTab = 0
    private var indicatorHeight = 0
    private var indicatorWidth = 0
    private var indicatorBottomMargin = 0
    private var equalWidthTabs = false
    private var clickScrolling = false
    /**
     * Runs on each scroll step; positionOffset is the fraction of the way towards the next tab.
     */
    private fun setScrollPosition(position: Int, positionOffset: Float) {
        selectedTab = position
        this.positionOffset = positionOffset
        invalidate()
    }

    /**
     * Settles on a tab with no offset and clears clickScrolling, which a tab click sets.
     */
    private fun selectTab(position: Int) {
        selectedTab = position
        positionOffset = 0f
        clickScrolling = false
        invalidate()
    }

    override fun onThemeChanged(isDark: Boolean) {}
    override fun onDraw(canvas: Canvas) {
        val tabCount = childCount
        if (tabCount > 0) {
            val selectedChild = getChildAt(selectedTab)
            // selectedLeft is the gap that centers an indicator of indicatorWidth inside the tab;
            // with indicatorWidth 0 the gap is 0.
            var selectedLeft = if (indicatorWidth == 0) 0 else (selectedChild.width - indicatorWidth) / 2
            var left = selectedChild.left
            // While scrolling, the indicator is interpolated towards the next tab
            if (positionOffset > 0f && selectedTab < tabCount - 1) {
                val nextChild = getChildAt(selectedTab + 1)
                // For example, tab 0 at left 0, width 100, and tab 1 at left 100, width 120, with
                // indicatorWidth 40 and offset 0.5, give left 50 and a gap of 35. The indicator
                // then spans x 85 to 125, halfway between both tab centers.
                left = (positionOffset * nextChild.left + (1.0f - positionOffset) * left).toInt()
                val nextOffset = if (indicatorWidth == 0) 0 else (nextChild.width - indicatorWidth) / 2
                selectedLeft = (selectedLeft * (1.0f - positionOffset) + nextOffset * positionOffset).toInt()
            }
            // Nothing is drawn while indicatorHeight is 0. For a height of 48, indicatorHeight 4
            // and a margin of 6, the rect spans y 38 to 42, and a radius of half its height rounds
            // both ends.
            if (indicatorHeight != 0) {
                indicatorRect.left = left + selectedLeft.toFloat()
                indicatorRect.top = height - (indicatorHeight + indicatorBottomMargin).toFloat()
                indicatorRect.right = indicatorRect.left + indicatorWidth
                indicatorRect.bottom = height - indicatorBottomMargin.toFloat()
                canvas.drawRoundRect(indicatorRect, indicatorRect.height() / 2, indicatorRect.height() / 2, indicatorPaint!!)
            }
        }
        super.onDraw(canvas)
    }

    fun setTabAdapter(tabAdapter: TabAdapter?) {}
    /**
     * The pager must already have an adapter, since its count is read with !!. Each call adds
     * another PageListener to the pager and removes this layout's children.
     */
    fun setViewPager(viewPager: ViewPager?) {
        this@ThemeTabLayout.viewPager = viewPager
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(PageListener())
            val adapter = viewPager.adapter
            val tabClickListener = TabClickListener()
            removeAllViews()
            // Layout params are built for each page, no tab view is added
            for (i in 0 until adapter!!.count) {
                val lp = if (equalWidthTabs) {
                    val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    params.weight = 1f
                    params
                } else {
                    LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
        }
    }

    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        pageListener = listener
    }

    interface TabAdapter

    private inner class TabClickListener : OnClickListener {
        override fun onClick(v: View) {
            val count = childCount
            for (index in 0 until count) {
                // A click finds its page by the child's index. clickScrolling stays set until a
                // later onPageScrolled with zero offset pixels calls selectTab.
                if (v == getChildAt(index)) {
                    clickScrolling = true
                    viewPager?.currentItem = index
                    return
                }
            }
        }

    }

    private inner class PageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            setScrollPosition(position, positionOffset)
            // Zero offset pixels means the pager rests on position, so the offset is cleared.
            if (positionOffsetPixels == 0) {
                selectTab(position)
            }
            if (pageListener != null) {
                pageListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageSelected(value: Int) {
            if (pageListener != null) {
                pageListener!!.onPageSelected(value)
            }
        }

        override fun onPageScrollStateChanged(value: Int) {
            if (pageListener != null) {
                pageListener!!.onPageScrollStateChanged(value)
            }
        }
    }
}
