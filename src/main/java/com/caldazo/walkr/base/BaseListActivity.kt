/*
 * Base list screen: onCreate inflates the layout, attaches a subclass-made adapter to a vertical
 * RecyclerView, then calls the setup and load hooks. A scroll listener sums vertical movement in
 * one direction and, past a small threshold, asks to hide or show an optional subclass view. These
 * requests fade that view's alpha through two lazily built animators. The end callback of each
 * fade reconciles the last requested state with the last animated one, so quick direction changes
 * still settle on the latest request.
 */
package com.caldazo.walkr.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import java.util.ArrayList

abstract class BaseListActivity : ThemeActivity() {

    lateinit var adapter: WRecyclerView.PresenterAdapter
    lateinit var recyclerView: RecyclerView
    /**
     * Latest visibility requested by hide or show. It may change while a fade is running.
     */
    private var targetVisible = true
    /**
     * Visibility that the most recently started fade leads to. It differs from targetVisible only
     * until the running fade ends.
     */
    private var currentVisible = true
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    open fun getLayoutId(): Int {
        return Layout.listActivity
    }

    abstract fun createAdapter(): WRecyclerView.PresenterAdapter

    open fun onSetupViews() {}
    open fun onLoadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the view lookups below, which would otherwise fail.
        setContentView(getLayoutId())

        adapter = createAdapter()

        recyclerView = findViewById(Id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addOnScrollListener(scrollListener)

        // The adapter starts with an empty list and an item listener that overrides nothing, so
        // the subclass hooks run against a ready adapter.
        adapter.setItems(ArrayList())
        adapter.setListener(object : WRecyclerView.ItemListener {})


        onSetupViews()
        onLoadData()
    }

    open fun getAnimatedView(): View? {
        return null
    }

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // The view is made visible at the start so that a fade-in from the invisible state can
            // be seen.
            getAnimatedView()?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // A request that arrived during this fade is played now. For example, if show was
            // asked while hiding, currentVisible is false and targetVisible is true, so the show
            // fade starts.
            if (currentVisible != targetVisible) {
                if (targetVisible) {
                    currentVisible = true
                    showAnimator!!.start()
                } else {
                    currentVisible = false
                    hideAnimator!!.start()
                }
            } else {
                if (currentVisible) {
                    getAnimatedView()?.visibility = View.VISIBLE
                } else {
                    getAnimatedView()?.visibility = View.INVISIBLE
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    // Creates the fade animators once; returns whether there is a view to animate.
    private fun initAnimators(): Boolean {
        val targetView = getAnimatedView()
        targetView?.let {
            // Both animators are built together, so checking one is enough. They stay bound to the
            // view returned on this first call.
            if (showAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f,0.0f)
                showAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f,1.0f)
                hideAnimator!!.duration = 300
                showAnimator!!.duration = 300
                hideAnimator!!.addListener(animatorListener)
                showAnimator!!.addListener(animatorListener)
            }
        }
        return targetView != null
    }

    // Hides or shows the animated view once the scroll in one direction passes the threshold.
    private var scrollListener = object : RecyclerView.OnScrollListener() {
        private var scrollDistance = 0
        private var visible = true
        private val threshold = 20

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            this@BaseListActivity.onScrolled(recyclerView, dx, dy)

            // Further movement in the direction already acted on is ignored.
            if (dy > 0 && !visible)
                return
            if (dy < 0 && visible)
                return
            // Reversing direction drops any distance gathered the other way. With threshold 20, dy
            // values of 8, 8, 8 sum to 24, which hides the view and resets the sum to 0. Later
            // values of -5, -10, -6 reach -21, which shows it again.
            if ((dy > 0 && scrollDistance < 0) || (dy < 0 && scrollDistance > 0))
                scrollDistance = 0
            scrollDistance += dy
            if (scrollDistance >= threshold) {
                visible = false
                scrollDistance = 0
                hideToolbar()
            } else if (scrollDistance <= -threshold) {
                visible = true
                scrollDistance = 0
                showToolbar()
            }
        }
    }

    protected open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    protected open fun hideToolbar() {
        if (initAnimators()) {
            targetVisible = false
            // While either fade runs, only targetVisible is updated, and the end callback starts
            // the hide later.
            if (!hideAnimator!!.isRunning && !showAnimator!!.isRunning && currentVisible) {
                currentVisible = false
                hideAnimator!!.start()
            }
        }
    }

    protected open fun showToolbar() {
        if (initAnimators()) {
            targetVisible = true
            if (!hideAnimator!!.isRunning && !showAnimator!!.isRunning && !currentVisible) {
                currentVisible = true
                showAnimator!!.start()
            }
        }
    }
}
