/*
 * Builds a floating panel of app shortcuts for the SettingsRepo slots 1 to 4 and 6 to 9, with an
 * expand button that trades places with the panel through a combined fade and resize animation.
 * createView must run first. It sets rootView, starts a main-dispatcher coroutine that fills each
 * slot's icon or its empty marker, wires the click listeners and posts a hide after 2500 ms. Slot
 * clicks launch the stored package and post another hide after 1000 ms. Every show or hide goes
 * through toggleViews, and release cancels the icon job and drops all pending hides.
 */
package com.caldazo.avengers.floating.window

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import adapter.SettingsRepo
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.util.AnimatorEndListener
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FloatingHomeApp : FloatingWindow {

    /**
     * Returns the same view it stores in rootView, so every later findViewById lookup in the
     * listeners, the coroutine and toggleViews depends on this method having run. Calling it again
     * replaces both rootView and iconJob.
     */
    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, LayoutRes.floatingHomeApp)
        rootView = view
        FloatingControls.applyHomeAppTheme(view)

        // Load app icons
        iconJob = SettingsRepo.scope.launch(Dispatchers.Main) {
            // Feature 1
            val pkg1 = SettingsRepo.getAppPackage(1)
            // An empty package string marks an unassigned slot, so its empty marker is shown and
            // no icon load starts. Otherwise the marker is set INVISIBLE, which hides it but keeps
            // its layout space, and the icon arrives later through the loadAppInfo callback. Every
            // slot below follows this same pattern.
            if (pkg1.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot1Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot1Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg1) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot1Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 2
            val pkg2 = SettingsRepo.getAppPackage(2)
            if (pkg2.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot2Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot2Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg2) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot2Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 3
            val pkg3 = SettingsRepo.getAppPackage(3)
            if (pkg3.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot3Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot3Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg3) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot3Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 4
            val pkg4 = SettingsRepo.getAppPackage(4)
            if (pkg4.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot4Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot4Empty).visibility = View.INVISIBLE
                // Only slot 4 gets an immediate drawable from AppUtils.appIcon, and the bitmap
                // from the loadAppInfo callback replaces it once it arrives. The other slots set
                // nothing until that callback runs.
                rootView.findViewById<ImageView>(ResourceIds.appSlot4Icon)
                    .setImageDrawable(AppUtils.appIcon(pkg4))
                DeviceManager.loadAppInfo(pkg4) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot4Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 6
            val pkg6 = SettingsRepo.getAppPackage(6)
            if (pkg6.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot6Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot6Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg6) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot6Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 7
            val pkg7 = SettingsRepo.getAppPackage(7)
            if (pkg7.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot7Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot7Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg7) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot7Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 8
            val pkg8 = SettingsRepo.getAppPackage(8)
            if (pkg8.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot8Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot8Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg8) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot8Icon)
                        .setImageBitmap(app.icon)
                }
            }

            // Feature 9
            val pkg9 = SettingsRepo.getAppPackage(9)
            if (pkg9.isEmpty()) {
                rootView.findViewById<View>(ResourceIds.appSlot9Empty).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ResourceIds.appSlot9Empty).visibility = View.INVISIBLE
                DeviceManager.loadAppInfo(pkg9) { app ->
                    rootView.findViewById<ImageView>(ResourceIds.appSlot9Icon)
                        .setImageBitmap(app.icon)
                }
            }
        }

        // Click listeners
        rootView.findViewById<View>(ResourceIds.appSlot1).setOnClickListener { onFeature1Click(it) }
        // Each slot listener, like the appSlot1 one above, hands its slot number to openFeature.
        // There is no slot 5 in either the listeners or the icon loading.
        rootView.findViewById<View>(ResourceIds.appSlot2).setOnClickListener { onFeature2Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot3).setOnClickListener { onFeature3Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot4).setOnClickListener { onFeature4Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot6).setOnClickListener { onFeature6Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot7).setOnClickListener { onFeature7Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot8).setOnClickListener { onFeature8Click(it) }
        rootView.findViewById<View>(ResourceIds.appSlot9).setOnClickListener { onFeature9Click(it) }
        // The expand button shows the panel and the collapse button hides it. Both go through
        // toggleViews, which ignores the click while an animation runs or when the panel is
        // already in the requested state.
        rootView.findViewById<View>(ResourceIds.expandButton).setOnClickListener { onShowClick(it) }
        rootView.findViewById<View>(ResourceIds.collapseButton).setOnClickListener { onHideClick(it) }

        // Auto-hide after 2.5 seconds
        mainHandler.postDelayed({ autoHidePanel() }, 2500L)

        // The icon coroutine is only launched, not awaited, so the view returned here may not show
        // its icons yet.
        return rootView
    }

    /**
     * A null token matches every message, so this removes all pending auto-hide posts from
     * createView and openFeature. An animation that is already running is not stopped.
     */
    override fun release() {
        iconJob?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun onFeature1Click(v: View) = openFeature(1)
    private fun onFeature2Click(v: View) = openFeature(2)
    private fun onFeature3Click(v: View) = openFeature(3)
    private fun onFeature4Click(v: View) = openFeature(4)
    private fun onFeature6Click(v: View) = openFeature(6)
    private fun onFeature7Click(v: View) = openFeature(7)
    private fun onFeature8Click(v: View) = openFeature(8)
    private fun onFeature9Click(v: View) = openFeature(9)
    private fun onShowClick(v: View) { toggleViews(true) }
    private fun onHideClick(v: View) { toggleViews(false) }

    /**
     * Reads the package at click time, so a slot changed in SettingsRepo after the icons loaded
     * launches the new package. An empty slot launches nothing, but the hide after 1000 ms is
     * still posted. Repeated clicks queue one hide each, and the later ones return early in
     * toggleViews.
     */
    private fun openFeature(num: Int) {
        val pkg = SettingsRepo.getAppPackage(num)
        if (pkg.isNotEmpty()) {
            AppUtils.launchApp(pkg)
        }
        mainHandler.postDelayed({ autoHidePanel() }, 1000L)
    }

    /**
     * Goes through the same guards as a click. A hide that fires mid-animation is dropped rather
     * than retried, and one that fires while the panel is already gone does nothing.
     */
    private fun autoHidePanel() {
        toggleViews(false)
    }

    /**
     * Set in toggleViews and cleared only by FadeListener.onAnimationEnd. While it is true, every
     * toggle request returns at once.
     */
    private var isAnimating = false
    /**
     * Panel width is captured from measuredWidth on the first toggle; 0 means it has not been
     * captured yet. Every later animation reuses the stored value.
     */
    private var targetWidth = 0

    private fun toggleViews(show: Boolean) {
        if (isAnimating) return
        val viewFrom = rootView.findViewById<View>(ResourceIds.expandButton)
        val viewTo = rootView.findViewById<View>(ResourceIds.appPanel)
        // A panel already open or already hidden is left as it is.
        if (show == (viewTo.visibility == View.VISIBLE)) return
        // Set only after both early returns, so a rejected request never leaves the flag set.
        isAnimating = true
        if (targetWidth == 0) targetWidth = viewTo.measuredWidth
        // When showing, the expand button fades from 1 to 0 while the panel fades from 0 to 1.
        // When hiding, both run the other way.
        val animFrom = ObjectAnimator.ofFloat(viewFrom, "alpha", if (show) 1f else 0f, if (show) 0f else 1f)
        val animTo = ObjectAnimator.ofFloat(viewTo, "alpha", if (show) 0f else 1f, if (show) 1f else 0f)
        // Example with targetWidth 300: showing animates the size from 0 to 300 and hiding from
        // 300 to 0, over the 400 ms set on the whole AnimatorSet.
        val animSize = ValueAnimator.ofInt(if (show) 0 else targetWidth, if (show) targetWidth else 0)
        animSize.addUpdateListener { resizeView(viewTo, it) }
        // The end listener is attached to the size animator alone. Because setting the set's
        // duration applies it to all three animators, the size animator's end marks the end of the
        // swap.
        animSize.addListener(FadeListener(viewFrom, viewTo, this, show))
        val animSet = AnimatorSet()
        animSet.playTogether(animFrom, animTo, animSize)
        animSet.duration = 400L
        animSet.start()
    }

    /**
     * Makes both views visible for the whole animation so each can fade. At the end it leaves one
     * of them visible: the panel after a show, the expand button after a hide. It also clears the
     * owner's isAnimating flag, which lets the next toggle run.
     */
    private class FadeListener(
        private val viewFrom: View,
        private val viewTo: View,
        private val app: FloatingHomeApp,
        private val show: Boolean
    ) : AnimatorEndListener() {
        override fun onAnimationStart(animation: Animator) {
            viewFrom.visibility = View.VISIBLE
            viewTo.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            app.isAnimating = false
            if (show) {
                viewTo.visibility = View.VISIBLE
                viewFrom.visibility = View.GONE
            } else {
                viewFrom.visibility = View.VISIBLE
                viewTo.visibility = View.GONE
            }
        }
    }

    /**
     * Writes the animator's current Int value into both the width and the height of the view's
     * layout params. Reassigning them asks the view for a fresh layout on every frame.
     */
    private fun resizeView(view: View, animator: ValueAnimator) {
        val param = animator.animatedValue as Int
        val layoutParams = view.layoutParams
        layoutParams.width = param
        layoutParams.height = param
        view.layoutParams = layoutParams
    }

    /**
     * Assigned in createView, which is also where every listener and the first auto-hide that read
     * it are set up.
     */
    private lateinit var rootView: View
    /**
     * Holds the icon-loading coroutine so release can cancel it. It stays null until createView
     * runs.
     */
    private var iconJob: Job? = null
    /**
     * Bound to the main looper, so the auto-hide callbacks run on the UI thread, where toggleViews
     * touches views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fixed key returned as this window's name.
     */
    override fun getName(): String = "key_floating_home_app"
}
