/*
 * Puts the byte count from the model's arg1 into the size label, formatted by ValueFormatter; arg1
 * must be a Long, or the cast throws.
 */
package app.presenter.device

import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.walkr.presenter.Presenter

class SizeTextPresenter : Presenter() {
    override fun bindModel(model: ModelItem) {
        val sizeText = view.findViewById<TextView>(ResourceIds.sizeText)
        sizeText.text = ValueFormatter.formatBytes(model.arg1 as Long)
    }
}
