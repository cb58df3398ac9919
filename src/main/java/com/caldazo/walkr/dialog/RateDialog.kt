/*
 * Asks the user to rate the app, showing an icon, a message and the app's version name. The
 * companion show sets icon and message before showing, because setupViews reads them only once,
 * when the view is created. Rate opens the store listing for this package and then dismisses;
 * cancel only dismisses.
 */
package com.caldazo.walkr.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.IntentHelper
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import com.caldazo.floating.clock.timer.R.string as StringRes

class RateDialog : BaseDialog() {

    override val layoutId: Int
        get() = Layout.DEFAULT_DIALOG_RATE

    /**
     * Stays 0 until setIconRes is called, and setupViews passes it to setImageResource as it is.
     */
    private var iconRes = 0
    var message = ""

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onRateClick(v: View) {
        IntentHelper.openMarket(v.context, v.context.packageName)
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        root.findViewById<ImageView>(Id.RATE_ICON).setImageResource(iconRes)
        root.findViewById<TextView>(Id.RATE_TEXT).text = message
        // Joins the RATE_VERSION string and the version name directly, with no separator added.
        root.findViewById<TextView>(Id.RATE_VERSION).text =
            root.context.resources.getString(StringRes.RATE_VERSION) + AppUtils.getVersionName(
                root.context
            )
        root.findViewById<View>(Id.RATE_CANCEL)
            .setOnClickListener { v -> onCloseClick(v) }
        root.findViewById<View>(Id.RATE_OK)
            .setOnClickListener { v -> onRateClick(v) }
    }

    fun setIconRes(iconRes: Int) {
        this.iconRes = iconRes
    }

    companion object {
        fun show(activity: FragmentActivity, iconRes: Int, name: String) {
            val dialog = RateDialog()
            dialog.setIconRes(iconRes)
            dialog.message = name
            // Tagged with the class's simple name, while showIn passes no tag.
            dialog.show(activity.supportFragmentManager, RateDialog::class.java.simpleName)
        }
    }

}
