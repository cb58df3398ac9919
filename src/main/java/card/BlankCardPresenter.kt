/*
 * Sizes the row and styles its divider line on each bind, reading the colour from ThemeManager
 * every time.
 */
package card

import android.view.View
import android.view.ViewGroup
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeManager

/**
 * A divider row: a thin line in the theme's divider colour. arg1, when given, is the row height
 * in pixels; arg2 and arg3 the line's left and right margins in pixels.
 */
class BlankCardPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        (model.arg1 as? Int)?.let {
            // A non-Int or missing arg1 leaves the height as it was; assigning layoutParams again
            // makes the view lay itself out with the new height.
            view.layoutParams = view.layoutParams.apply { height = it }
        }
        val divider = view.findViewById<View>(ResourceIds.blankDivider)
        divider.setBackgroundColor(ThemeManager.dividerColor)
        (divider.layoutParams as ViewGroup.MarginLayoutParams).apply {
            (model.arg2 as? Int)?.let { leftMargin = it }
            (model.arg3 as? Int)?.let { rightMargin = it }
            // Assigned back so the new margins take effect.
            divider.layoutParams = this
        }
    }
}
