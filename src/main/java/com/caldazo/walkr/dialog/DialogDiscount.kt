/*
 * Shows a discount offer whose price layout depends on the length of the price unit string. Close
 * and buy both dismiss it, and buy first runs onPurchase. Touching outside does not close it, and
 * initView runs last with this dialog as receiver.
 */
package com.caldazo.walkr.dialog

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import com.caldazo.floating.clock.timer.R.string as StringRes

class DialogDiscount(
    private val initView: DialogDiscount.() -> Unit = {}
) : BaseDialog() {

    override val layoutId: Int
        get() = Layout.DEFAULT_DIALOG_DISCOUNT

    private var onPurchase: () -> Unit = {}

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onPurchaseClick(view: View) {
        onPurchase.invoke()
        dismiss()
    }

    override fun setupViews() {
        val unit = getString(StringRes.DEFAULT_PRICE_UNITS)
        // A one-character unit gives 40 sp price text with the separate unit view hidden; any
        // longer unit gives 30 sp text with the unit view shown.
        if (unit.length == 1) {
            root.findViewById<TextView>(Id.DISCOUNT_PRICE).textSize = 40f
            root.findViewById<View>(Id.DISCOUNT_UNIT).visibility = View.GONE
        } else {
            root.findViewById<TextView>(Id.DISCOUNT_PRICE).textSize = 30f
            root.findViewById<View>(Id.DISCOUNT_UNIT).visibility = View.VISIBLE
        }
        root.findViewById<TextView>(Id.DISCOUNT_ORIGINAL).also {
            // Assigns the whole flag set, so only strike-through and anti-aliasing stay on the
            // original price's paint.
            it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        root.findViewById<View>(Id.DISCOUNT_CLOSE).setOnClickListener { view -> onCloseClick(view) }
        root.findViewById<View>(Id.DISCOUNT_BUY).setOnClickListener { view -> onPurchaseClick(view) }
        // Replaces the true value BaseDialog set just before calling setupViews.
        dialog?.setCanceledOnTouchOutside(false)
        initView()
    }

    companion object

}
