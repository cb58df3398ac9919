/*
 * Writes the height and both margins into the row's own layout params on every bind.
 */
package card

import android.view.ViewGroup
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter

/**
 * An empty gap between rows: arg1 is its height in pixels; arg2 and arg3, when given, are its left
 * and right margins in pixels.
 */
class SpaceCardPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            (model.arg1 as? Int)?.let { height = it }
            // Missing margins fall back to 0, so a recycled row loses its earlier ones; a missing
            // height keeps the old one.
            leftMargin = model.arg2 as? Int ?: 0
            rightMargin = model.arg3 as? Int ?: 0
            view.layoutParams = this
        }
    }
}
