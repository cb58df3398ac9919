/*
 * Binds the settings row that switches the temperature unit. The switch shows checked when
 * SettingsRepo says Celsius is off, and a click stores the inverse of the new checked state
 * through DeviceManager.
 */
package app.settings

import android.view.View
import android.widget.CompoundButton
import adapter.SettingsRepo
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import app.model.ModelItem

class DeviceSwitchPresenter : Presenter() {

    private val clickListener = View.OnClickListener { v -> onSwitchClick(v) }

    private fun onSwitchClick(v: View) {
        // A CompoundButton flips its checked state before click listeners run, so isChecked is
        // already the new value here, and checked means not Celsius.
        val switcher = v as CompoundButton
        DeviceManager.setTempCelsius(!switcher.isChecked)
    }

    override fun bindModel(item: ModelItem) {
        (view.findViewById<View>(ResourceIds.settingIcon) as ThemeIcon).imageResId = DrawableIds.deviceIcon
        (view.findViewById<View>(ResourceIds.settingTitle) as ThemeTextView).setText(StringRes.deviceTitle)
        (view.findViewById<View>(ResourceIds.settingContent) as ThemeTextView).setText(StringRes.deviceSummary)
        val stateSwitchView = view.findViewById<View>(ResourceIds.settingSwitch) as ThemeSwitch
        // This is a click listener, not a checked-change listener, so setting isChecked on the
        // next line does not call back into DeviceManager.
        stateSwitchView.setOnClickListener(clickListener)
        stateSwitchView.isChecked = !SettingsRepo.isTempCelsius()
    }
}
