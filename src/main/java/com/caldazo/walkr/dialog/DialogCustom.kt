/*
 * Shows a dialog whose middle area comes from a caller-given layout, with optional confirm and
 * cancel buttons. setupViews fills the content container, sets button visibility and any title or
 * content text, and routes clicks to the listener. It then hands root to init for extra setup.
 */
package com.caldazo.walkr.dialog

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout

/**
 * layoutRes supplies the content area's layout; init runs after all default setup, so it sees the
 * finished root.
 */
class DialogCustom(
    private val layoutRes: Int,
    private val showConfirm: Boolean = true,
    private val showCancel: Boolean = true,
    private var init: (View) -> Unit = {}
) : BaseDialog() {

    private var listener: ConfirmDialogListener? = null
    private var title: String? = null
    private var content: String? = null

    // Cancel reports onNegative and confirm reports onPositive; neither click dismisses the
    // dialog.
    private fun onCancelClick(v: View) {
        listener?.onNegative()
    }

    private fun onConfirmClick(v: View) {
        listener?.onPositive()
    }

    override val layoutId: Int
        get() = Layout.DIALOG_CUSTOM


    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        DensityUtil.inflateInto(
            root.findViewById<ViewGroup>(Id.DIALOG_CONTENT),
            layoutRes,
            true
        )
        if (showCancel) {
            root.findViewById<View>(Id.DIALOG_CANCEL).visibility = View.VISIBLE
        } else {
            root.findViewById<View>(Id.DIALOG_CANCEL).visibility = View.GONE
        }
        if (title != null) {
            root.findViewById<TextView>(Id.DIALOG_TITLE).text = title
        }
        if (showConfirm) {
            root.findViewById<View>(Id.DIALOG_CONFIRM).visibility = View.VISIBLE
        } else {
            root.findViewById<View>(Id.DIALOG_CONFIRM).visibility = View.GONE
        }
        if (content != null) {
            root.findViewById<TextView>(Id.DIALOG_TEXT).text = content
        }
        root.findViewById<View>(Id.DIALOG_CANCEL).setOnClickListener { v -> onCancelClick(v) }
        root.findViewById<View>(Id.DIALOG_CONFIRM).setOnClickListener { v -> onConfirmClick(v) }
        // Runs last, so any listener or visibility that init sets on root replaces the defaults
        // applied above.
        init(root)
    }

    // Can be set before or after showing, since clicks read the field when they happen; with no
    // listener, clicks do nothing.
    fun setListener(listener: ConfirmDialogListener?) {
        this.listener = listener
    }

}
