package com.caldazo.walkr.util

import android.view.View

/**
 * Stores the last click time in the view's tag, so the tag must stay free for this; any non-Long
 * tag makes the cast throw.
 */
fun View.singleClick(listener: View.OnClickListener) {
    setOnClickListener { dispatchSingleClick(this, listener, it) }
}

// Ignores clicks that come within one second of the last accepted click
private fun dispatchSingleClick(view: View, action: View.OnClickListener, clicked: View): Unit {
    val current = System.currentTimeMillis()
    if (view.tag != null) {
        val lastClickTime = view.tag as Long
        if (current - lastClickTime < 1000) {
            return
        }
    }
    // Only accepted clicks reset the window, so rapid tapping cannot keep extending it.
    view.tag = current
    action.onClick(clicked)
}

/** The name the list rows use for singleClick. */
fun View.setSingleClickListener(listener: (View) -> Unit) = singleClick(View.OnClickListener(listener))
