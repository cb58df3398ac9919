/*
 * Chooses on each bind between a value row and an action row, going only by the type of arg2; arg1
 * must be a String or the cast throws.
 */
package card

import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.walkr.presenter.Presenter

/**
 * One label and value row of an info card (the INFO and INFO_END rows of CpuFragment and
 * CameraFragment): arg1 is the label, arg2 the value. An ACTION row hands a click action as arg2
 * instead; the row then shows only its label and runs the action when tapped.
 */
class InfoCardPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        view.findViewById<TextView>(ResourceIds.infoLabel).text = model.arg1 as String
        val value = model.arg2
        if (value is Function0<*>) {
            // The value text is cleared so an action row shows no leftover value.
            view.findViewById<TextView>(ResourceIds.infoValue).text = ""
            view.setOnClickListener { value() }
        } else {
            view.findViewById<TextView>(ResourceIds.infoValue).text = value as String?
            // A recycled row may have been an action row before.
            view.setOnClickListener(null)
            // setOnClickListener makes a view clickable even when it is given null, so
            // clickability has to be turned off again here.
            view.isClickable = false
        }
    }
}
