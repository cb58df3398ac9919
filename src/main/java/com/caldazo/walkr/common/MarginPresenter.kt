/*
 * Sets the margin container's left and right margins from the model's arg1 and arg2, resetting
 * each to zero when absent.
 */
package com.caldazo.walkr.common

import android.view.View
import android.widget.RelativeLayout
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.floating.clock.timer.R.id as Id

class MarginPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val view = view.findViewById<View>(Id.marginContainer)
        // The cast throws unless the container's params are RelativeLayout.LayoutParams.
        val params: RelativeLayout.LayoutParams =
            view.layoutParams as RelativeLayout.LayoutParams
        if (model?.arg1 != null) {
            params.leftMargin = model.arg1 as Int
        } else {
            params.leftMargin = 0
        }
        if (model?.arg2 != null) {
            params.rightMargin = model.arg2 as Int
        } else {
            params.rightMargin = 0
        }
        // Reassigning the params, not only mutating them, makes the view request a new layout with
        // the changed margins.
        view.layoutParams = params
    }
}
