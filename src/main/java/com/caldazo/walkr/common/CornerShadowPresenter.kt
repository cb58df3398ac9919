/*
 * Sets the shadow layout's top margin and its fixed day and night colors from the model's optional
 * arg1, arg2 and arg3.
 */
package com.caldazo.walkr.common

import android.widget.RelativeLayout
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeCornerShadowLayout
import com.caldazo.floating.clock.timer.R.id as Id

class CornerShadowPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val view = view.findViewById<ThemeCornerShadowLayout>(Id.shadowLayout)
        // Absent args leave the previous values in place rather than resetting them; the cast
        // throws unless the params are RelativeLayout.LayoutParams.
        if (model?.arg1 != null) {
            (view.layoutParams as RelativeLayout.LayoutParams).topMargin = model.arg1 as Int
        }
        if (model?.arg2 != null) {
            view.fixedColor = model.arg2 as Int
        }
        if (model?.arg3 != null) {
            view.fixedNightColor = model.arg3 as Int
        }
    }
}
