/*
 * Shows a RecyclerView from the fragment_list layout and fades an optional view out while the user
 * scrolls down and back in on scrolling up. initViews builds the adapter and list, then calls
 * onRecyclerSetup and onViewsReady. The scroll listener sums dy and calls hideWithAnimation or
 * showWithAnimation. These record the wanted state and start a fade only when none is running; the
 * fade listener catches up at the end.
 */
package com.caldazo.walkr.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.view.WRecyclerView

import java.util.ArrayList

abstract class BaseListFragment : BaseFragment() {
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: WRecyclerView.PresenterAdapter

    private var fadeOutAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    /**
     * shouldShow is the last requested state; shown is where the latest started fade leads, set
     * when it starts rather than when it ends.
     */
    private var shouldShow = true
    private var shown = true

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.fragment_list

    open fun getFadeTargetView(): View? = null

    /**
     * Builds both animators on the first call that finds a target view, then reuses them even if
     * getFadeTargetView later returns another view; returns false while there is no target, so
     * hide and show do nothing.
     */
    private fun ensureAnimators(): Boolean {
        getFadeTargetView()?.let {
            if (fadeInAnimator == null) {
                fadeOutAnimator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0f)
                fadeInAnimator = ObjectAnimator.ofFloat(it, "alpha", 0f, 1f)
                fadeOutAnimator?.duration = 300
                fadeInAnimator?.duration = 300
                fadeOutAnimator?.addListener(fadeListener)
                fadeInAnimator?.addListener(fadeListener)
            }
            return true
        } ?: return false
    }

    protected open fun hideWithAnimation() {
        if (ensureAnimators()) {
            shouldShow = false
            // While a fade runs only shouldShow changes here; the end of that fade starts the
            // opposite one if needed.
            if (!fadeOutAnimator!!.isRunning && !fadeInAnimator!!.isRunning && shown) {
                shown = false
                fadeOutAnimator!!.start()
            }
        }
    }

    protected open fun showWithAnimation() {
        if (ensureAnimators()) {
            shouldShow = true
            if (!fadeOutAnimator!!.isRunning && !fadeInAnimator!!.isRunning && !shown) {
                shown = true
                fadeInAnimator!!.start()
            }
        }
    }

    private val fadeListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Makes the target visible before either fade, so a fade-in from INVISIBLE can be
            // seen.
            getFadeTargetView()?.visibility = View.VISIBLE
        }

        // Runs the opposite fade if the requested state changed while animating.
        override fun onAnimationEnd(animation: Animator) {
            if (shown != shouldShow) {
                if (shouldShow) {
                    shown = true
                    fadeInAnimator!!.start()
                } else {
                    shown = false
                    fadeOutAnimator!!.start()
                }
                return
            }
            if (shown) {
                getFadeTargetView()?.visibility = View.VISIBLE
            } else {
                getFadeTargetView()?.visibility = View.INVISIBLE
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationCancel(animation: Animator) {}
    }

    final override fun initViews() {
        // The adapter gets an empty item list and a listener with no overrides before the subclass
        // hooks run, so they see a ready, empty list.
        adapter = createAdapter()
        recyclerView = rootView.findViewById(R.id.list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addOnScrollListener(scrollListener)

        adapter.setItems(ArrayList())
        adapter.setListener(object : WRecyclerView.ItemListener {})

        onRecyclerSetup()
        onViewsReady()
    }

    abstract fun createAdapter(): WRecyclerView.PresenterAdapter

    open fun onRecyclerSetup() {}

    open fun onViewsReady() {}

    protected open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    // Hides the fade target after scrolling down by the threshold and shows it after scrolling up.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // goingUp starts true, matching the target being shown at first; threshold and offsets are
        // in pixels.
        private var scrollOffset = 0
        private val threshold = 20
        private var goingUp = true

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The subclass hook gets every scroll event, before the direction checks below can
            // return early.
            this@BaseListFragment.onScrolled(recyclerView, dx, dy)

            // Once hidden, further downward scrolls are skipped, and once shown, further upward
            // ones are, so each direction fires one call until it flips.
            if (dy > 0 && !goingUp) return
            if (dy < 0 && goingUp) return

            if (dy > 0 && scrollOffset < 0 || dy < 0 && scrollOffset > 0) {
                scrollOffset = 0
            }
            scrollOffset += dy
            // Example: while shown, dy 12 then 9 gives 21 ≥ 20, so the target fades out and the
            // sum resets; upward scrolls in between are skipped and do not lower it.
            if (scrollOffset >= threshold) {
                goingUp = false
                scrollOffset = 0
                hideWithAnimation()
            } else if (scrollOffset <= -threshold) {
                goingUp = true
                scrollOffset = 0
                showWithAnimation()
            }
        }
    }
}
