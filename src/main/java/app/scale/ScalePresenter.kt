/*
 * Binds the control panel's size and transparency buttons to the crosshair overlay. Each button
 * handler reads the stored percentage, returns early at its bound, steps it by 10 with clamping,
 * applies it to FloatingSniper, saves it through SniperSettings and refreshes its label, so the
 * saved setting and the on-screen view change together.
 */
package app.scale

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import app.overlay.FloatingSniper
import app.overlay.SniperSettings
import app.resources.ResourceIds
import com.caldazo.walkr.presenter.Presenter

internal class ScalePresenter : Presenter() {
    @SuppressLint("SetTextI18n")
    override fun bindModel(item: ModelItem) {
        // Labels start from the saved values, since the handlers below only update them after a
        // click.
        view.findViewById<TextView>(ResourceIds.scaleText).text =
            SniperSettings.getScalePercent().toString() + "%"
        view.findViewById<TextView>(ResourceIds.alphaText).text =
            SniperSettings.getAlphaPercent().toString() + "%"
        view.findViewById<View>(ResourceIds.scaleUp).setOnClickListener {
            val scale = SniperSettings.getScalePercent()
            if (scale >= 300) return@setOnClickListener
            // Scale stays within 50 to 300 percent; e.g. a stored 295 steps to 300 and is applied
            // as 3.0.
            val scaleUp = Math.min(scale + 10, 300)
            FloatingSniper.setSniperScale(scaleUp.toFloat() / 100f)
            SniperSettings.setScalePercent(scaleUp)
            view.findViewById<TextView>(ResourceIds.scaleText).text =
                scaleUp.toString() + "%"
        }
        view.findViewById<View>(ResourceIds.scaleDown).setOnClickListener {
            val scale = SniperSettings.getScalePercent()
            if (scale <= 50) return@setOnClickListener
            val scaleDown = Math.max(scale - 10, 50)
            FloatingSniper.setSniperScale(scaleDown.toFloat() / 100f)
            SniperSettings.setScalePercent(scaleDown)
            view.findViewById<TextView>(ResourceIds.scaleText).text =
                scaleDown.toString() + "%"
        }
        view.findViewById<View>(ResourceIds.alphaUp).setOnClickListener {
            val alpha = SniperSettings.getAlphaPercent()
            if (alpha >= 100) return@setOnClickListener
            // Alpha stays within 30 to 100 percent and reaches the view as a fraction from 0.3 to
            // 1.0.
            val alphaUp = Math.min(alpha + 10, 100)
            FloatingSniper.setSniperAlpha(alphaUp.toFloat() / 100f)
            SniperSettings.setAlphaPercent(alphaUp)
            view.findViewById<TextView>(ResourceIds.alphaText).text =
                alphaUp.toString() + "%"
        }
        view.findViewById<View>(ResourceIds.alphaDown).setOnClickListener {
            val alpha = SniperSettings.getAlphaPercent()
            if (alpha <= 30) return@setOnClickListener
            // E.g. a stored 35 clamps to 30 rather than 25, keeping the crosshair partly visible.
            val alphaDown = Math.max(alpha - 10, 30)
            FloatingSniper.setSniperAlpha(alphaDown.toFloat() / 100f)
            SniperSettings.setAlphaPercent(alphaDown)
            view.findViewById<TextView>(ResourceIds.alphaText).text =
                alphaDown.toString() + "%"
        }
    }
}
