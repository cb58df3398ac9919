/*
 * Shows the model's arg1 as the index label's text; arg1 must be a String or the cast throws.
 */
package com.caldazo.walkr.common

import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIndexTextView
import com.caldazo.floating.clock.timer.R.id as Id

class IndexPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val index = model?.arg1 as String
        view.findViewById<ThemeIndexTextView>(Id.indexText).setText(index)
    }
}
