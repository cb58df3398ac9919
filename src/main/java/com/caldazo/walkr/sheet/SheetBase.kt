/*
 * Shows a full-window overlay sheet on top of an activity's decor view. show attaches a tinted
 * mask, inflates a shared frame and then the subclass layout inside it, fades in, and registers a
 * back handler. dismiss fades out, and when the hide animation ends or is cancelled the view is
 * removed and dismissListener runs. Subclasses give the layout id and fill their views in
 * onCreateContent, which runs after inflation. show must run before dismiss, because the root view
 * and both animators are set only there.
 */
package com.caldazo.walkr.sheet

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.caldazo.walkr.presenter.PVmOwner
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.util.AnimatorEndListener
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.util.LiveDataObserver

import com.caldazo.floating.clock.timer.R.color as ColorRes
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout

abstract class SheetBase(context: Context) : RelativeLayout(context, null) {

    /**
     * Assigned in show and used later by the hide listener to detach this sheet.
     */
    private lateinit var rootView: ViewGroup
    private lateinit var animatorShow: ObjectAnimator
    private lateinit var animatorHide: ObjectAnimator
    /**
     * Trackers whose observers are all cleared on dismiss, after which the list is emptied.
     */
    private val hideCallbacks: MutableList<LiveDataObserver.ObserverTracker> = arrayListOf()
    var dismissListener: () -> Unit = {}

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    open fun show(activity: Activity) {
        rootView = activity.window.decorView as ViewGroup
        val contentView = rootView.findViewById<ViewGroup?>(android.R.id.content)
        var bottomInset = 0

        if (contentView != null) {
            val contentTop = contentView.top
            // Gap between the bottom of the content view and the bottom of the window. For
            // example, a window of 2400 px and content of 2200 px starting at top 80 gives 120 px.
            bottomInset = rootView.height - contentView.height - contentTop
        }

        val backgroundColor = if (ThemeManager.isDarkMode) ColorRes.sheetMaskDark else ColorRes.sheetMaskLight
        setBackgroundColor(resources.getColor(backgroundColor))
        // A size of -1 by -1 is MATCH_PARENT, so the mask covers the whole window and a tap on it
        // dismisses the sheet.
        rootView.addView(this, ViewGroup.LayoutParams(-1, -1))
        setOnClickListener { dismiss() }

        DensityUtil.inflate(this, Layout.sheetBase, true)
        val sheetContainer = findViewById<ViewGroup>(Id.sheetContent)
        DensityUtil.inflate(sheetContainer, getLayoutId(), true)

        val outerLayout = findViewById<ThemeRectRelativeLayout>(Id.sheetOuter)
        val contentLayout = findViewById<ThemeRectRelativeLayout>(Id.sheetInner)
        val cornerRadius = getCornerRadius()
        // The inner panel's radius is 10dp smaller than the outer one. At density 3, 40dp is 120
        // px, so the inner radius is 120 - 30 = 90 px.
        val innerRadius = cornerRadius - DensityUtil.dp2px(10f, context)
        outerLayout.setRadius(cornerRadius)
        contentLayout.setRadius(innerRadius)

        // Keep the sheet clear of the space below the content view
        val outerLayoutParams = outerLayout.layoutParams as ViewGroup.MarginLayoutParams
        outerLayoutParams.bottomMargin += bottomInset
        outerLayout.layoutParams = outerLayoutParams

        onCreateContent()
        animatorShow = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        animatorHide = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        animatorShow.duration = 300L
        animatorHide.duration = 300L

        // Both the end and cancel callbacks detach the sheet and notify dismissListener, so the
        // overlay is removed however the fade-out stops.
        val endListener = object : AnimatorEndListener() {
            override fun onAnimationCancel(animator: Animator) {
                rootView.removeView(this@SheetBase)
                dismissListener()
            }

            override fun onAnimationEnd(animator: Animator) {
                rootView.removeView(this@SheetBase)
                dismissListener()
            }
        }
        animatorHide.addListener(endListener)
        animatorShow.start()

        (activity as FragmentActivity).onBackPressedDispatcher.addCallback(backCallback)
    }

    open fun onCreateContent() {}

    /**
     * Calling this before show throws, because animatorHide is lateinit.
     */
    open fun dismiss() {
        animatorHide.start()
        // The callback is disabled and removed, so later back presses go to other handlers and
        // the dispatcher no longer holds this sheet.
        backCallback.isEnabled = false
        backCallback.remove()
        for (tracker in hideCallbacks) {
            tracker.clearAll()
        }
        hideCallbacks.clear()
    }

    /**
     * Defaults to 40dp. Subclasses may override it, and the inner radius follows 10dp below it.
     */
    open fun getCornerRadius(): Int {
        return DensityUtil.dp2px(40f, context)
    }

    abstract fun getLayoutId(): Int

    /**
     * Uses the custom store when the context is a PVmOwner, otherwise the activity's default
     * store. A context that is not a FragmentActivity fails the cast.
     */
    inline fun <reified T : ViewModel> getViewModel(): T {
        val ctx = context
        return if (ctx is PVmOwner) {
            ViewModelProvider(ctx as FragmentActivity, ctx.getStore()).get(T::class.java)
        } else {
            ViewModelProvider(ctx as FragmentActivity).get(T::class.java)
        }
    }
}
