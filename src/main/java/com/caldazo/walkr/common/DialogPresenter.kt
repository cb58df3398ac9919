/*
 * Binds a rate row with a fixed icon, title and content text, and opens the rate dialog when the
 * row is tapped.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.walkr.dialog.RateDialog
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.id as Id
import com.caldazo.floating.clock.timer.R.string as StringRes

class DialogPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        // arg1 must be an Int and arg2 a String; a wrong type makes these casts throw at bind
        // time, not later on click.
        val id = model?.arg1 as Int
        val name = model.arg2 as String
        view.findViewById<ThemeIcon>(Id.itemIcon).imageResId = DrawableIds.icRate
        view.findViewById<ThemeTextView>(Id.itemTitle).setText(StringRes.rateTitle)
        view.findViewById<ThemeTextView>(Id.itemContent).setText(StringRes.rateContent)
        // The listener captures id and name as read now, so a tap uses these bound values even if
        // the model item changes afterwards.
        view.setOnClickListener { showDialog(this, id, name, it) }
    }

    companion object {
        private fun showDialog(
            presenter: DialogPresenter,
            id: Int,
            name: String,
            view: View
        ) {
            // Shows the rate dialog in the row's activity with the id and name read at bind time.
            RateDialog.show(presenter.pContext.activity, id, name)
        }
    }
}
