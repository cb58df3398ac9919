/*
 * Binds a link row with a fixed icon, title and content text, and hands the model's arg1 to
 * IntentHelper as a URL when tapped.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.IntentHelper
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.id as Id
import com.caldazo.floating.clock.timer.R.string as StringRes

class LinkPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        view.findViewById<ThemeIcon>(Id.itemIcon).imageResId = DrawableIds.icLink
        view.findViewById<ThemeTextView>(Id.itemTitle).setText(StringRes.linkTitle)
        view.findViewById<ThemeTextView>(Id.itemContent).setText(StringRes.linkContent)
        // The model is captured and arg1 is cast only at click time, so a non-String arg1 fails on
        // tap rather than on bind.
        view.setOnClickListener { openUrl(model, it) }
    }

    companion object {
        private fun openUrl(item: ModelItem?, view: View) {
            // Passes the clicked view's context to IntentHelper together with arg1.
            IntentHelper.openUrl(view.context, item?.arg1 as String)
        }
    }
}
