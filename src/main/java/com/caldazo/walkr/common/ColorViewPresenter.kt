/*
 * Binds a spacer row whose height, color mode and visibility come from the model's optional arg1,
 * arg2 and arg3. Each absent arg resets its property to a default, so a rebound view keeps nothing
 * from an earlier model.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeColorView
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.id as Id

class ColorViewPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val view = view.findViewById<ThemeColorView>(Id.spaceView)
        if (model?.arg1 != null) {
            // arg1 is a pixel height; without it the medium spacing dimension is used.
            view.layoutParams.height = model.arg1 as Int
        } else {
            view.layoutParams.height = view.context.resources.getDimensionPixelOffset(DimenRes.SPACE_MEDIUM)
        }

        if (model?.arg2 != null) {
            view.colorMode = model.arg2 as Int
        } else {
            view.colorMode = 0
        }

        // Any non-null arg3, whatever its value, hides the view; INVISIBLE still keeps its space
        // in the layout.
        if (model?.arg3 != null) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }
    }
}
