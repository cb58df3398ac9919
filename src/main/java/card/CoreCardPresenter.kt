/*
 * The core count is written at once in bindModel, while the frequency range arrives later from
 * suspendBind, because the frequency reads are suspend calls.
 */
package card

import adapter.ValueFormatter
import android.annotation.SuppressLint
import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.floating.clock.timer.R.string as StringRes

/**
 * The head row of CpuFragment's cores section: how many cores the CPU has, and the lowest and
 * highest frequency they can run at.
 */
class CoreCardPresenter : Presenter() {
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        view.findViewById<TextView>(ResourceIds.coreCardCount).text =
            "${DeviceManager.getCoreCount()} ${pContext.getString(StringRes.cores)}"
    }

    @SuppressLint("SetTextI18n")
    override suspend fun suspendBind(model: ModelItem) {
        // Takes the lowest of all cores' minimums and the highest of all maximums: minimums [300,
        // 500] and maximums [1800, 2400] give 300 - 2400 before formatting. An empty list gives 0.
        val min = DeviceManager.getMinFrequencies().minOrNull() ?: 0L
        val max = DeviceManager.getMaxFrequencies().maxOrNull() ?: 0L
        view.findViewById<TextView>(ResourceIds.coreCardRange).text =
            "${ValueFormatter.formatFrequency(min)} - ${ValueFormatter.formatFrequency(max)}"
    }
}
