/*
 * Backs a settings row that opens a dialog for choosing light, night or system-following night
 * mode. bindModel reads a lock flag from the model, sets the row's icon and texts, shows a lock
 * marker when locked, and makes the row open the dialog. The dialog builds a fresh radio group and
 * preselects the option that matches SettingsConfig. Each option click then either posts an
 * upgrade action, when locked, or saves the new mode, moves the selection and refreshes the theme.
 * onOptionClicked relies on showDarkDialog having built darkRadioGroup first.
 */
package com.caldazo.walkr.common

import android.os.Build
import android.view.View
import app.model.ActionItem
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.DialogCustom
import com.caldazo.walkr.event.EventCenter
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.view.RadioGroupManager
import com.caldazo.walkr.view.RadioView
import com.caldazo.walkr.view.RippleAnimation

class SettingDarkPresenter : Presenter() {

    /**
     * Replaced each time the dialog is built, so option clicks always select within the dialog
     * currently shown.
     */
    private lateinit var darkRadioGroup: RadioGroupManager

    /**
     * Comes from the bound model; while true, option clicks change nothing and only post an
     * upgrade action.
     */
    private var isLocked = false

    private val chooseDarkListener = View.OnClickListener { showDarkDialog(it) }

    /**
     * Shared by all three radios; onOptionClicked tells them apart by view id.
     */
    private val optionClickListener = View.OnClickListener { onOptionClicked(it) }

    private fun showDarkDialog(view: View) {
        DialogCustom(R.layout.i, false, false) { dialogView ->
            val lightRadio = dialogView.findViewById<RadioView>(R.id.q)
            val autoRadio = dialogView.findViewById<RadioView>(R.id.Z)
            val systemRadio = dialogView.findViewById<RadioView>(R.id.t0)

            lightRadio.setOnClickListener(optionClickListener)
            autoRadio.setOnClickListener(optionClickListener)
            systemRadio.setOnClickListener(optionClickListener)
            darkRadioGroup = RadioGroupManager()
            darkRadioGroup.register(lightRadio)
            darkRadioGroup.register(autoRadio)
            darkRadioGroup.register(systemRadio)

            // The "follow system" option is only offered from Android 10 on
            val systemOption = dialogView.findViewById<View>(R.id.s0)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                systemOption.visibility = View.GONE
            } else {
                systemOption.visibility = View.VISIBLE
            }

            when {
                // The system-following flag is checked first, so it wins over the plain night flag
                // when both are set.
                SettingsConfig.isNightModeBySystem -> darkRadioGroup.select(systemRadio)
                SettingsConfig.isNightMode -> darkRadioGroup.select(autoRadio)
                else -> darkRadioGroup.select(lightRadio)
            }
        }.showIn(pContext.activity)
    }

    private fun onOptionClicked(view: View) {
        // A locked click returns before the ripple, the settings write and the selection change,
        // so the dialog keeps its old choice.
        if (isLocked) {
            EventCenter.instance.post(ActionItem("need_upgrade"))
            return
        }
        RippleAnimation.from(view).setDuration(800).start()
        when (view.id) {
            // The three options map to the flag pairs (false, false), (true, false) and (true,
            // true).
            R.id.q -> SettingsConfig.setNightMode(false, false)
            R.id.Z -> SettingsConfig.setNightMode(true, false)
            R.id.t0 -> SettingsConfig.setNightMode(true, true)
        }
        // The cast holds because only the three RadioViews carry this listener.
        darkRadioGroup.select(view as RadioView)
        // Runs after the new mode is stored, so themed views redraw with it.
        ThemeManager.refresh()
    }

    override fun bindModel(model: ModelItem) {
        // The lock flag travels in arg1 of the model.
        isLocked = model?.arg1 as Boolean
        view.findViewById<ThemeIcon>(R.id.E).imageResId = R.drawable.b
        view.findViewById<ThemeTextView>(R.id.J).setText(R.string.h)
        view.findViewById<ThemeTextView>(R.id.H).setText(R.string.g)
        view.setOnClickListener(chooseDarkListener)
        // The lock marker shows only while the option is locked.
        view.findViewById<View>(R.id.I0).visibility = if (isLocked) View.VISIBLE else View.GONE
    }
}
