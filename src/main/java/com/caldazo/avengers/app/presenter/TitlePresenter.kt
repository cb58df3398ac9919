/*
 * Binds a section title row by showing the model's first argument, cast to String, in the title
 * TextView.
 */
package com.caldazo.avengers.app.presenter

import android.widget.TextView
import com.caldazo.walkr.presenter.Presenter
import app.model.ModelItem
import app.resources.ResourceIds

class TitlePresenter : Presenter() {

    override fun bindModel(model: ModelItem) {
        val title = model?.arg1 as String
        view.findViewById<TextView>(ResourceIds.title).text = title
    }
}
