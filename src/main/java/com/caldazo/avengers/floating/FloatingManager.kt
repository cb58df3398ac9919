/*
 * Keeps one registered window per class and at most one shown floating view per window class, with
 * every delay run on a main-looper handler. A window must be registered before show can find it.
 * show wraps the window's content in a draggable FloatingView, restores its move direction and
 * origin from SettingsRepo, and starts a five-second fade timer. Lookups through getFloatingView
 * and drag starts restart that timer, and drags save the position after a one-second pause. hide
 * cancels the timer, releases the window and detaches the view.
 */
package com.caldazo.avengers.floating

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import adapter.SettingsRepo
import com.caldazo.avengers.floating.window.FloatingWindow
import com.caldazo.walkr.view.FloatingView

object FloatingManager {
    /**
     * Keyed by each window's runtime class, so a later register of the same class replaces the
     * earlier one.
     */
    private val floatingsByClass = HashMap<Class<*>, FloatingWindow>()
    private val viewsByClass = HashMap<Class<*>, FloatingView>()
    private val hideRunnables = HashMap<FloatingView, Runnable>()
    private val handler = Handler(Looper.getMainLooper())

    fun register(window: FloatingWindow) {
        floatingsByClass[window.javaClass] = window
    }
    fun show(context: Context, key: Class<*>, x: Int = 0, y: Int = 0) {
        val window = floatingsByClass[key] ?: return
        // A second show while the view is up does nothing, even with new coordinates.
        if (viewsByClass.containsKey(window.javaClass)) return

        FloatingView(context).apply {
            viewsByClass[window.javaClass] = this
            setContentView(window.createView(context))
            setDraggable(true)
            setIsClickable(true)
            setMoveDirection(SettingsRepo.getMoveDirection(window.getName()))
            setOrigin(SettingsRepo.getPositionX(window.getName()), SettingsRepo.getPositionY(window.getName()))
            setMoveListener(FloatingMoveListener(this, window))
            // Both coordinates must be nonzero to place the view explicitly: show(ctx, key, 0,
            // 120) ignores the 120 and uses addToWindow.
            if (x != 0 && y != 0) showAt(x, y)
            else addToWindow()
            scheduleHide(this)
        }
    }

    fun hide(window: Class<*>) {
        val floating = floatingsByClass[window] ?: return
        // Returning here when nothing is shown keeps release from running on a window that has no
        // view.
        val view = viewsByClass.remove(floating.javaClass) ?: return
        hideRunnables.remove(view)?.let { handler.removeCallbacks(it) }
        floating.release()
        view.removeFromWindow()
    }

    fun getView(key: Class<*>): View? {
        return getFloatingView(key)?.getContentView()
    }

    fun getFloatingView(key: Class<*>): FloatingView? {
        val view = floatingsByClass[key] ?: return null
        // Any lookup, including getView, restores full opacity and restarts the fade countdown.
        return viewsByClass[view.javaClass]?.also {
            scheduleHide(it)
        }
    }

    fun isShowing(key: Class<*>): Boolean {
        val window = floatingsByClass[key] ?: return false
        return viewsByClass.containsKey(window.javaClass)
    }

    private class FloatingMoveListener(private val view: FloatingView, private val floating: FloatingWindow) : FloatingView.MoveListener {
        private var pendingSave: Runnable? = null

        // Saves the new position one second after the last move
        override fun onMoveTarget(x: Int, y: Int) {
            // Drops only this window's earlier save, so only the last move within one second gets
            // saved.
            pendingSave?.let { handler.removeCallbacks(it) }
            pendingSave = Runnable { savePosition(floating, x, y) }.also { handler.postDelayed(it, 1000) }
        }

        override fun onMoveStart() {
            FloatingManager.scheduleHide(view)
        }

        override fun onTouchDown() {
            view.getContentView()?.alpha = 1F
        }

        private fun savePosition(floating: FloatingWindow, x: Int, y: Int) {
            SettingsRepo.setPosition(floating.getName(), x, y)
        }
    }

    // Shows the view fully opaque and fades it to half opacity after five seconds
    private fun scheduleHide(view: FloatingView) {
        val floatingView = view.getContentView()
        floatingView?.alpha = 1F

        // Cancels the earlier countdown, so repeated calls fade five seconds after the latest call
        // rather than the first.
        hideRunnables[view]?.also {
            handler.removeCallbacks(it)
        }

        val runnable = Runnable { fadeToTranslucent(floatingView) }
        hideRunnables[view] = runnable
        handler.postDelayed(runnable, 5000)
    }

    private fun fadeToTranslucent(view: View?){
        val animation = ObjectAnimator
            .ofFloat(view, "alpha", 1f, 0.5f)
        animation.duration = 600
        animation.start()
    }
}
