/*
 * Fills the temperature-warning settings row with a fixed icon, title and summary, and ties its
 * switch to SettingsRepo.
 */
package settings

import android.view.View
import android.widget.CompoundButton
import adapter.SettingsRepo
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView

/**
 * The temperature-warning row. It shares deviceLayout with the temperature-unit row
 * (app.settings.DeviceSwitchPresenter); its switch stores SettingsRepo's warning flag.
 */
class DevicePresenter : Presenter() {
    /**
     * The model is not read: every bind sets the same texts and reloads the switch from
     * SettingsRepo, so a reused row shows the stored state.
     */
    override fun bindModel(model: ModelItem) {
        (view.findViewById<View>(ResourceIds.settingIcon) as ThemeIcon).imageResId = DrawableIds.deviceWarningIcon
        (view.findViewById<View>(ResourceIds.settingTitle) as ThemeTextView).setText(StringRes.deviceWarningTitle)
        (view.findViewById<View>(ResourceIds.settingContent) as ThemeTextView).setText(StringRes.deviceWarningSummary)
        val stateSwitchView = view.findViewById<View>(ResourceIds.settingSwitch) as ThemeSwitch
        stateSwitchView.isChecked = SettingsRepo.isTemperatureWarningEnabled()
        // This is a click listener, not a checked-change listener, so setting isChecked above
        // writes nothing back. By the time the listener runs, CompoundButton has toggled, so
        // isChecked is the new value.
        stateSwitchView.setOnClickListener { SettingsRepo.setTemperatureWarningEnabled((it as CompoundButton).isChecked) }
    }
}
