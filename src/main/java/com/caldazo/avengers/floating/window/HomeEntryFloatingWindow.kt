/*
 * Runs a floating shortcut panel that switches between a collapsed face with two eyes and an
 * expanded row of entry buttons. Tapping the face expands the panel. Tapping an entry looks up the
 * entry's type by its slot tag, performs the matching system or device action and schedules a
 * collapse. One main-thread handler carries the first collapse, every scheduled collapse and the
 * repeating blink, so each removeCallbacksAndMessages(null) cancels all of them at once. The
 * animating flag is set when a toggle starts and cleared when its size animation ends, and any
 * toggle asked for in between is dropped.
 */
package com.caldazo.avengers.floating.window

import adapter.SettingsRepo
import android.accessibilityservice.AccessibilityService
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.util.AnimatorEndListener
import com.caldazo.walkr.util.DensityUtil

class HomeEntryFloatingWindow : FloatingWindow {
    private val handler = Handler(Looper.getMainLooper())
    private var animating = false
    private lateinit var leftEye: View
    private lateinit var rightEye: View
    private lateinit var topView: View
    /**
     * Full width of width_layout, read on the first toggle and reused as the expanded size; it
     * stays 0 until then.
     */
    private var cachedWidth = 0

    /**
     * Attached only to the size animator, so it alone ends a toggle: it clears owner.animating and
     * leaves only one layout visible.
     */
    private class EntryAnimationListener(
        private val alphaView: View,
        private val widthView: View,
        private val owner: HomeEntryFloatingWindow,
        private val expanded: Boolean
    ) : AnimatorEndListener() {
        override fun onAnimationEnd(animation: Animator) {
            owner.animating = false
            if (expanded) {
                widthView.visibility = View.VISIBLE
                alphaView.visibility = View.GONE
            } else {
                alphaView.visibility = View.VISIBLE
                widthView.visibility = View.GONE
                // Only the collapse path starts the blink loop.
                owner.blink()
            }
        }

        override fun onAnimationStart(animation: Animator) {
            // Both layouts stay visible while the animation runs so the cross-fade shows them
            // both.
            alphaView.visibility = View.VISIBLE
            widthView.visibility = View.VISIBLE
        }
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        handleClick(view)
    }

    private fun onInitialDelay() {
        animateToggle(false)
    }

    private fun animateToggle(expand: Boolean) {
        // A toggle asked for while an animation runs is dropped, not queued.
        if (animating) return
        animating = true
        val alphaLayout = topView.findViewById<View>(com.caldazo.floating.clock.timer.R.id.alpha_layout)
        val widthLayout = topView.findViewById<View>(com.caldazo.floating.clock.timer.R.id.width_layout)
        // Read once and then kept, so later toggles animate between 0 and this width even while
        // the row is shrunk.
        if (cachedWidth == 0) {
            cachedWidth = widthLayout.measuredWidth
        }

        val alphaAnimator = ObjectAnimator.ofFloat(alphaLayout, "alpha", if (expand) 1f else 0f, if (expand) 0f else 1f)
        val widthAnimator = ObjectAnimator.ofFloat(widthLayout, "alpha", if (expand) 0f else 1f, if (expand) 1f else 0f)
        // Expanding with cachedWidth 300 animates the size from 0 to 300 while the face fades from
        // 1 to 0 and the row from 0 to 1. Collapsing runs all three in reverse, and all three
        // share the 400 ms set below.
        val sizeAnimator = ValueAnimator.ofInt(if (expand) 0 else cachedWidth, if (expand) cachedWidth else 0)
        sizeAnimator.addUpdateListener { valueAnimator: ValueAnimator -> applyWidth(widthLayout, valueAnimator) }
        sizeAnimator.addListener(EntryAnimationListener(alphaLayout, widthLayout, this, expand))

        AnimatorSet().apply {
            playTogether(alphaAnimator, widthAnimator, sizeAnimator)
            duration = 400
            start()
        }
    }

    /**
     * Writes the animated value into both width and height, then assigns layoutParams again so the
     * view lays itself out again on each frame.
     */
    private fun applyWidth(target: View, animation: ValueAnimator) {
        val size = animation.animatedValue as Int
        val layoutParams = target.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        target.layoutParams = layoutParams
    }

    /**
     * Expects the item to be a ViewGroup whose first child is a ThemeIcon and whose tag is a
     * numeric string. It reloads the icon for that slot after a toggle has changed its state.
     */
    private fun refreshIcon(view: View) {
        val wrapper = view as ViewGroup
        val icon = wrapper.getChildAt(0) as ThemeIcon
        val slot = (wrapper.tag as String).toInt()
        icon.imageResId = SettingsRepo.getEntryIcon(slot, topView.context)
    }

    private fun blink() {
        startBlink()
    }

    // Blinks both eyes and repeats every ten seconds
    private fun startBlink() {
        // Clearing the handler first keeps only one blink loop pending, but it also cancels any
        // scheduled collapse.
        handler.removeCallbacksAndMessages(null)
        // A scaleY of 1, 0.3, 1, 0.3, 1 closes each eye twice within the 600 ms.
        val blinkLeft = ObjectAnimator.ofFloat(leftEye, "scaleY", 1f, 0.3f, 1f, 0.3f, 1f)
        val blinkRight = ObjectAnimator.ofFloat(rightEye, "scaleY", 1f, 0.3f, 1f, 0.3f, 1f)
        AnimatorSet().apply {
            duration = 600
            interpolator = AccelerateInterpolator()
            play(blinkLeft).with(blinkRight)
            start()
        }
        handler.postDelayed({ startBlink() }, 10000)
    }

    private fun handleClick(view: View) {
        // The item's tag holds its slot number as a string; the entry type stored for that slot,
        // not the view id, picks the action.
        val slot = (view.tag as String).toInt()
        when (SettingsRepo.getEntryType(slot)) {
            "entry_back" -> {
                // Back, volume up, volume down and screenshot wait 3 s before collapsing and
                // return early, which skips the 1 s collapse at the end.
                SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ animateToggle(false) }, 3000)
                return
            }

            "entry_volume_mute" -> {
                // Mute, auto rotate and auto brightness refresh the item's icon to show the new
                // state, then fall through to the 1 s collapse. The one-line entries and any
                // unknown type fall through the same way.
                FloatingControls.toggleMute(topView.context)
                refreshIcon(view)
            }

            "entry_volume_add" -> {
                FloatingControls.volumeUp(topView.context)
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ animateToggle(false) }, 3000)
                return
            }

            "entry_volume_sub" -> {
                FloatingControls.volumeDown(topView.context)
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ animateToggle(false) }, 3000)
                return
            }

            "entry_screenshot" -> {
                SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT)
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ animateToggle(false) }, 3000)
                return
            }

            "entry_auto_rotate" -> {
                FloatingControls.toggleAutoRotate(topView.context)
                refreshIcon(view)
            }

            "entry_auto_brightness" -> {
                FloatingControls.toggleAutoBrightness(topView.context)
                refreshIcon(view)
            }

            "entry_recent" -> SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
            "entry_home" -> SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
            "entry_lock" -> SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
            "entry_power_menu" -> SettingsRepo.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG)
            "entry_phone" -> FloatingControls.openDialer(topView.context)
            "entry_flashlight" -> FloatingControls.toggleFlashlight()
        }
        // Entries that fall through here collapse the panel after 1 s; a pending blink would drop it.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ animateToggle(false) }, 1000)
    }

    override fun createView(context: Context): View {
        val root = DensityUtil.inflate(context, com.caldazo.floating.clock.timer.R.layout.window_home_entry)
        topView = root
        FloatingControls.applyHomeEntryTheme(root)
        leftEye = topView.findViewById(com.caldazo.floating.clock.timer.R.id.left)
        rightEye = topView.findViewById(com.caldazo.floating.clock.timer.R.id.right)
        // Icons load from fixed slot numbers here, while clicks read each item's tag, so the two
        // must agree for an icon to match its action.
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_lock).imageResId =
            SettingsRepo.getEntryIcon(1, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_home).imageResId =
            SettingsRepo.getEntryIcon(2, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_recent).imageResId =
            SettingsRepo.getEntryIcon(3, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_back).imageResId =
            SettingsRepo.getEntryIcon(4, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_screenshot).imageResId =
            SettingsRepo.getEntryIcon(6, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_auto_rotate).imageResId =
            SettingsRepo.getEntryIcon(7, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_volume_mute).imageResId =
            SettingsRepo.getEntryIcon(8, context)
        root.findViewById<ThemeIcon>(com.caldazo.floating.clock.timer.R.id.icon_flashlight).imageResId =
            SettingsRepo.getEntryIcon(9, context)

        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_lock).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_home).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_recent).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_back).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_screenshot).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_auto_rotate).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_volume_mute).setOnClickListener(clickListener)
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.item_flashlight).setOnClickListener(clickListener)
        // Tapping the collapsed face expands the panel; tapping top_icon collapses it.
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.alpha_layout).setOnClickListener { animateToggle(true) }
        root.findViewById<View>(com.caldazo.floating.clock.timer.R.id.top_icon).setOnClickListener { animateToggle(false) }
        // 2.5 s after creation the panel collapses, which also sets cachedWidth and, when the
        // animation ends, starts the blink loop.
        handler.postDelayed({ onInitialDelay() }, 2500)
        return topView
    }

    override fun getName(): String = "key_floating_home_entry"

    override fun release() {
        // Clearing all handler messages stops the blink loop from scheduling itself again and
        // drops any pending collapse.
        handler.removeCallbacksAndMessages(null)
    }
}
