/*
 * Shows an upgrade screen for the UpgradeModel passed as the "upgrade_model" intent extra: icon,
 * texts, a store button and a looping screenshot carousel with dot indicators. The adapter reports
 * Int.MAX_VALUE pages and maps each position to a screenshot by position % count. A main-looper
 * handler advances currentPosition every 3 seconds. Dragging clears the handler's callbacks, and
 * onDestroy clears them again. Each page selection gives the dot at position % count colour mode 5
 * and every other dot mode 1.
 */
package com.caldazo.walkr.common

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.base.SwipeActivity
import com.caldazo.walkr.theme.ThemeCircleLayout
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.util.IntentHelper
import com.caldazo.walkr.view.RoundImageView
import kotlin.math.roundToInt

class UpgradeActivity : SwipeActivity() {

    /**
     * Absolute pager position, far from zero. Page selection and auto-scroll both update it, so
     * auto-scroll continues from wherever the pager is.
     */
    private var currentPosition: Int = 0

    private lateinit var viewPager: ViewPager

    /**
     * All of its callbacks are cleared at once with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getContentLayout(): Int = R.layout.c

    override fun initViews() {
        val upgradeModel = intent.getSerializableExtra("upgrade_model") as UpgradeModel
        val pagerViews = mutableListOf<View>()
        val indicators = mutableListOf<ThemeCircleLayout>()
        val container = findViewById<LinearLayout>(R.id.G)
        // Adds one page and one dot per screenshot, in the same order, so dot i matches screenshot
        // i. The list must not be empty, because later steps divide by its size.
        for (drawableId in upgradeModel.screenshots) {
            pagerViews.add(createScreenshotView(drawableId))
            val circleLayout = ThemeCircleLayout(this)
            indicators.add(circleLayout)
            // Each dot is a 10dp square with 3dp margins on both sides, converted with the system
            // display metrics.
            val layoutParams = LinearLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).roundToInt()
            )
            layoutParams.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
            layoutParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
            container.addView(circleLayout, layoutParams)
        }

        findViewById<RoundImageView>(R.id.F0).setImageResource(upgradeModel.iconId)
        findViewById<TextView>(R.id.G0).text = upgradeModel.title
        findViewById<TextView>(R.id.D0).text = upgradeModel.content
        findViewById<TextView>(R.id.E0).text = upgradeModel.detail

        findViewById<View>(R.id.f).setOnClickListener {
            onCloseClicked(it)
        }
        findViewById<View>(R.id.g).setOnClickListener {
            onOpenStoreClicked(upgradeModel, it)
        }

        viewPager = findViewById(R.id.H0)
        viewPager.pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
        viewPager.adapter = ScreenshotAdapter(pagerViews)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                var index = 0
                for (item in indicators) {
                    // The post-increment compares index before raising it. With 4 screenshots,
                    // position 1073741821 gives 1073741821 % 4 = 1, so the second dot gets mode 5.
                    item.colorMode = (if (index++ == position % pagerViews.size) 5 else 1)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // This removes the pending auto-scroll step, and nothing here posts it again, so a
                // user drag stops auto-scroll.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacksAndMessages(null)
                }
            }

        })
        // Start in the middle of the endless page range, on a page showing the first screenshot
        currentPosition = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % pagerViews.size
        // Jumps without animation, so the first screenshot appears at once.
        viewPager.setCurrentItem(currentPosition, false)
        handler.postDelayed({ startAutoScroll() }, 3000)
    }

    private fun createScreenshotView(drawableId: Int): View {
        val container = ThemeRectRelativeLayout(this)
        // The 24dp outer corners frame an image that has 18dp corners and is inset 6dp on every
        // side.
        container.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).roundToInt())
        container.colorMode = 1
        val imageView = RoundImageView(this)
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        imageView.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics))
        imageView.setImageResource(drawableId)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt()
        layoutParams.setMargins(padding, padding, padding, padding)
        container.addView(imageView, layoutParams)
        return container
    }

    /**
     * Each step schedules the next, so the chain runs until the callbacks are removed. The smooth
     * scroll fires onPageSelected, which updates the dots.
     */
    private fun startAutoScroll() {
        currentPosition++
        viewPager.setCurrentItem(currentPosition, true)
        handler.postDelayed({ startAutoScroll() }, 3000)
    }

    private fun onCloseClicked(view: View) {
        close()
    }

    private fun onOpenStoreClicked(model: UpgradeModel, view: View) {
        IntentHelper.openStore(view.context, model.packageName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the auto-scroll chain so no step runs against the pager after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Each screenshot view is one instance that serves every position mapped to it.
     */
    class ScreenshotAdapter(private val views: List<View>) : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun getCount(): Int = Int.MAX_VALUE

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Uses the same position % size mapping as instantiateItem to find the view to remove.
            container.removeView(views[position % views.size])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position % views.size])
            // The view itself is the page key, which isViewFromObject checks by equality.
            return views[position % views.size]
        }
    }
}
