/*
 * Sets the spacer view's width from the model's arg1, or to the medium spacing dimension when arg1
 * is absent.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.id as Id

class WidthPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val view = view.findViewById<View>(Id.spaceView)
        if (model?.arg1 != null) {
            view.layoutParams.width = model.arg1 as Int
        } else {
            // The fallback is converted to whole pixels, so both branches assign a pixel width.
            view.layoutParams.width =
                view.context.resources.getDimensionPixelOffset(DimenRes.SPACE_MEDIUM)
        }
    }
}
