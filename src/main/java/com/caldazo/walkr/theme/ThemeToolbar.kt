/*
 * Inflates the theme_toolbar layout into this view, wires the back view to finish the hosting
 * activity, hides all three action views, and lets callers change the title text.
 */
package com.caldazo.walkr.theme

import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

class ThemeToolbar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(Layout.theme_toolbar, this, true)
        // finishActivity casts the clicked view's context to Activity, so the toolbar must sit in
        // an Activity-backed context or the click throws ClassCastException.
        findViewById<View>(Id.toolbar_back).setOnClickListener { v: View -> finishActivity(v) }
        findViewById<View>(Id.toolbar_action_first).visibility = View.GONE
        findViewById<View>(Id.toolbar_action_second).visibility = View.GONE
        findViewById<View>(Id.toolbar_action_third).visibility = View.GONE
    }

    private fun finishActivity(v: View) {
        (v.context as Activity).finish()
    }

    fun setTitle(title: String) {
        findViewById<TextView>(Id.toolbar_title).text = title
    }
}
