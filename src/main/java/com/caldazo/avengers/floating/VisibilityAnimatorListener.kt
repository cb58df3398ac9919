/*
 * Sets a view's visibility around an animateVisibility run: visible from the start so the width
 * change shows, then visible or gone at the end, while releasing the animation lock in
 * FloatingControls.
 */
package com.caldazo.avengers.floating

import android.animation.Animator
import android.view.View
import com.caldazo.walkr.util.AnimatorEndListener

/**
 * Animator listener for visibility animations
 */
class VisibilityAnimatorListener(private val view: View, private val visible: Boolean) : AnimatorEndListener() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        FloatingControls.setAnimating(false)
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
