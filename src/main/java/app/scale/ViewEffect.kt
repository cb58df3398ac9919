/*
 * Listeners are set again on every bind and capture only the pixel step, replacing any from an
 * earlier bind. Each tap changes the shown crosshair through FloatingSniper and the stored offset
 * through SniperSettings by the same amount.
 */
package app.scale

import android.util.TypedValue
import android.view.View
import app.model.ModelItem
import app.overlay.FloatingSniper
import app.overlay.SniperSettings
import app.resources.ResourceIds
import com.caldazo.walkr.presenter.Presenter
import kotlin.math.roundToInt

/**
 * Binds the control panel's move buttons: each tap moves the crosshair one 2dp step, reset puts it
 * back in the screen centre, and the offset from the centre is stored for the next show.
 */
internal class ViewEffect : Presenter() {
    override fun bindModel(model: ModelItem) {
        // 2dp converted to pixels and rounded: at density 3 the step is 6 px, and at 2.625 it is
        // 5.25, rounded to 5.
        val step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, view.resources.displayMetrics).roundToInt()
        view.findViewById<View>(ResourceIds.moveLeft).setOnClickListener { move(-step, 0) }
        view.findViewById<View>(ResourceIds.moveRight).setOnClickListener { move(step, 0) }
        view.findViewById<View>(ResourceIds.moveUp).setOnClickListener { move(0, -step) }
        view.findViewById<View>(ResourceIds.moveDown).setOnClickListener { move(0, step) }
        view.findViewById<View>(ResourceIds.moveReset).setOnClickListener {
            FloatingSniper.resetPosition()
            SniperSettings.setPosition(0, 0)
        }
    }

    private fun move(dx: Int, dy: Int) {
        // An axis with a zero delta gets no FloatingSniper call.
        if (dx != 0) FloatingSniper.moveSniperX(dx)
        if (dy != 0) FloatingSniper.moveSniperY(dy)
        // Adds the delta to the stored values rather than reading the view's position.
        SniperSettings.setPosition(SniperSettings.posX() + dx, SniperSettings.posY() + dy)
    }
}
