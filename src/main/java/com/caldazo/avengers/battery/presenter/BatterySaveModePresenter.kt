/*
 * Drives one battery-saver mode row: its title, description, icon and an on/off switch tied to
 * BatterySaveManager. A click does one of four things: it turns off this mode, moves the running
 * saver to this mode, asks for write-settings permission, or snapshots the current settings and
 * enables the saver. The presenter listens to BatterySaveManager and derives the switch state
 * again from its mode and enabled flag on each change. onRelease drops that listener.
 */
package com.caldazo.avengers.battery.presenter

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.battery.BatterySaveManager
import com.caldazo.avengers.battery.SaverSettings
import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.PermissionActivity

class BatterySaveModePresenter(private val mode: String) : Presenter(), BatterySaveManager.Listener {

    private val clickListener = View.OnClickListener { v ->
        // Turning off the active mode restores the settings saved when it was enabled.
        if (BatterySaveManager.mode == mode && BatterySaveManager.isEnabled) {
            SaverSettings.restoreOldSettings()
            BatterySaveManager.isEnabled = false
        } else {
            // Moving from one active mode to another does not save again, so the snapshot taken
            // when the saver was first enabled stays the one restoreOldSettings uses.
            if (BatterySaveManager.isEnabled) {
                BatterySaveManager.mode = mode
            } else if (!PermissionUtils.hasWriteSettingsPermission(v.context)) {
                val dialog = MessageDialog(message = view.context.getString(StringRes.write_settings_permission_message))
                dialog.setListener(object : ConfirmDialogListener {
                    override fun onPositive() {
                        val intent = Intent(pContext.context(), PermissionActivity::class.java)
                        intent.putExtra("permission_name", "android.settings.action.MANAGE_WRITE_SETTINGS")
                        pContext.context().startActivity(intent)
                        dialog.dismiss()
                    }

                    override fun onNegative() {
                        dialog.dismiss()
                    }
                })
                // The switch is then forced back to unchecked, because the saver stays off until
                // permission is granted and the row is tapped again.
                dialog.show(pContext.fragmentManager(), null)
                (v as ThemeSwitch).setChecked(false)
            } else {
                // Settings are saved before the mode and enabled flag change, so the snapshot
                // holds the values from before the saver.
                SaverSettings.saveOldSettings()
                BatterySaveManager.mode = mode
                BatterySaveManager.isEnabled = true
            }
        }
    }

    override fun bindModel(model: ModelItem) {
        // The row's model carries the title and description string resources in arg1 and arg2 and
        // the icon resource in arg3, each cast to Int.
        view.findViewById<TextView>(ResourceIds.mode_title).setText(model?.arg1 as Int)
        view.findViewById<TextView>(ResourceIds.mode_content).setText(model?.arg2 as Int)
        view.findViewById<ThemeIcon>(ResourceIds.mode_icon).imageResId = model?.arg3 as Int
        updateSwitchState()
        view.findViewById<View>(ResourceIds.mode_switch).setOnClickListener(clickListener)
        BatterySaveManager.addListener(this)
    }

    private fun updateSwitchState() {
        // Only the row whose mode is current can show as checked, and only while the saver is
        // enabled.
        if (BatterySaveManager.mode == mode) {
            view.findViewById<ThemeSwitch>(ResourceIds.mode_switch).setChecked(BatterySaveManager.isEnabled)
        } else {
            view.findViewById<ThemeSwitch>(ResourceIds.mode_switch).setChecked(false)
        }
    }

    override fun onEnabledChanged(enabled: Boolean) {
        updateSwitchState()
    }

    /**
     * The parameter shadows the row's mode field; updateSwitchState compares against the field,
     * not this value.
     */
    override fun onModeChanged(mode: String) {
        updateSwitchState()
    }

    override fun onRelease() {
        BatterySaveManager.removeListener(this)
    }

}
