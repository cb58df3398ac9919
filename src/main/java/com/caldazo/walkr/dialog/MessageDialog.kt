/*
 * Shows a text message with an optional title and optional confirm and cancel buttons, reporting
 * clicks to a ConfirmDialogListener. Constructor values and the texts from the chainable setters
 * are read once in setupViews, so they must be set before the view is created. Neither button
 * dismisses the dialog itself.
 */
package com.caldazo.walkr.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout

class MessageDialog(
    private val title: String? = "",
    private val content: String = "",
    private val showConfirm: Boolean = true,
    private val showCancel: Boolean = true
) : BaseDialog() {

    /**
     * Message-only form: MessageDialog("Saved") gives an empty title, content "Saved", a shown
     * confirm button and, by default, a shown cancel button.
     */
    constructor(message: String, showCancel: Boolean = true) : this("", message, true, showCancel)

    private var extraText : String? = null
    private var footerText: String? = null
    private var listener: ConfirmDialogListener? = null

    private fun onCancelClick(v: View) {
        listener?.onNegative()
    }

    private fun onConfirmClick(v: View) {
        listener?.onPositive()
    }

    override val layoutId: Int
        get() = Layout.DIALOG_MESSAGE

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        // Empty strings, the defaults, and a null title leave the title or content view at its
        // layout visibility.
        if (!title.isNullOrEmpty()) {
            root.findViewById<TextView>(Id.DIALOG_MESSAGE_TITLE).run {
                text = title
                visibility = View.VISIBLE
            }
        }
        if (content.isNotEmpty()) {
            root.findViewById<TextView>(Id.DIALOG_MESSAGE_CONTENT).run {
                text = content
                visibility = View.VISIBLE
            }
        }
        extraText?.let {
            // Extra text goes into the DIALOG_TITLE view, not the message title view set above;
            // the safe call skips it when the layout has no such view.
            root.findViewById<TextView>(Id.DIALOG_TITLE)?.text = it
        }
        if (showConfirm) {
            root.findViewById<View>(Id.DIALOG_CONFIRM)?.visibility = View.VISIBLE
        } else {
            root.findViewById<View>(Id.DIALOG_CONFIRM)?.visibility = View.GONE
        }
        root.findViewById<View>(Id.DIALOG_CANCEL).visibility = if (showCancel) View.VISIBLE else View.GONE
        footerText?.let {
            // Footer text goes into the DIALOG_TEXT view, and only when setFooterText was called.
            root.findViewById<TextView>(Id.DIALOG_TEXT)?.text = it
        }
        root.findViewById<View>(Id.DIALOG_CANCEL)
            .setOnClickListener { onCancelClick(it) }
        root.findViewById<View>(Id.DIALOG_CONFIRM)
            .setOnClickListener { onConfirmClick(it) }
    }

    fun setListener(listener: ConfirmDialogListener?) {
        this.listener = listener
    }

    /**
     * Returns this so setters can be chained, as in
     * MessageDialog("Hi").setFooterText(a).setExtraText(b).
     */
    fun setFooterText(text: String): MessageDialog {
        footerText = text
        return this
    }

    fun setExtraText(text: String): MessageDialog {
        extraText = text
        return this
    }

}
