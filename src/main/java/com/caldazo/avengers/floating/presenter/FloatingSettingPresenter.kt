/*
 * Binds a settings card for one floating window: it fills the card from the FloatingModel carried
 * in the item, turns the window on or off through FloatingManager, and lets the user pick one of
 * six colors and toggle docking. Color and dock choices are written to SettingsRepo under the
 * model's key. They are then pushed to the live window whenever FloatingManager returns one for
 * the model's class. bindModel must run before either private helper, since it assigns every
 * lateinit field they read.
 */
package com.caldazo.avengers.floating.presenter

import adapter.SettingsRepo
import android.view.View
import android.view.ViewGroup
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.FloatingModel
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.FloatingView
import com.caldazo.walkr.view.RoundCheckView

class FloatingSettingPresenter : Presenter() {
    private lateinit var floatingModel: FloatingModel
    private lateinit var themeBlack: RoundCheckView
    private lateinit var themeWhite: RoundCheckView
    private lateinit var themeGreen: RoundCheckView
    private lateinit var themeBlue: RoundCheckView
    private lateinit var themeYellow: RoundCheckView
    private lateinit var themePurple: RoundCheckView
    private lateinit var dockIcon: ThemeIcon

    override fun bindModel(modelItem: ModelItem) {
        // The cast throws if arg1 is null or is not a FloatingModel, so every item bound here must
        // carry one.
        floatingModel = modelItem?.arg1 as FloatingModel

        val icon: ThemeIcon = view.findViewById(R.id.floating_icon)
        icon.imageResId = floatingModel.icon

        val themeTextView: ThemeTextView = view.findViewById(R.id.floating_title)
        themeTextView.setText(floatingModel.title)

        val content: ThemeTextView = view.findViewById(R.id.floating_content)
        content.setText(floatingModel.content)

        val switchContent = view.findViewById<ViewGroup>(R.id.switch_content)
        val switch: ThemeSwitch = view.findViewById(R.id.floating_switch)
        // The switch and the extra settings start out matching whether the window is already
        // showing, so the extra settings stay hidden while the window is off.
        if (FloatingManager.isShowing(floatingModel.floatingClass)) {
            switchContent.visibility = View.VISIBLE
            switch.isChecked = true
        } else {
            switchContent.visibility = View.GONE
            switch.isChecked = false
        }
        switch.setOnClickListener {
            if (switch.isChecked) {
                // When requestOverlayPermission returns true, the switch is put back to off and
                // nothing is shown; the window only opens on a tap where it returns false.
                val permissionRequested = PermissionUtils.requestOverlayPermission(pContext.context, R.string.permission_floating)
                if (permissionRequested) {
                    switch.isChecked = false
                    return@setOnClickListener
                }
                switchContent.visibility = View.VISIBLE
                FloatingManager.show(pContext.context, floatingModel.floatingClass)
            } else {
                switchContent.visibility = View.GONE
                FloatingManager.hide(floatingModel.floatingClass)
            }
        }

        // All six must be assigned before the first updateThemeSelection call below, which touches
        // each of them.
        themeBlack = view.findViewById(R.id.theme_black)
        themeWhite = view.findViewById(R.id.theme_white)
        themeGreen = view.findViewById(R.id.theme_green)
        themeBlue = view.findViewById(R.id.theme_blue)
        themeYellow = view.findViewById(R.id.theme_yellow)
        themePurple = view.findViewById(R.id.theme_purple)

        // Each swatch stores its color name before refreshing, so SettingsRepo already holds the
        // new name when updateThemeSelection and updateColor run.
        themeBlack.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_black")
            updateThemeSelection("color_black")
        }
        themeWhite.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_white")
            updateThemeSelection("color_white")
        }
        themeGreen.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_green")
            updateThemeSelection("color_green")
        }
        themeBlue.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_blue")
            updateThemeSelection("color_blue")
        }
        themeYellow.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_yellow")
            updateThemeSelection("color_yellow")
        }
        themePurple.setOnClickListener {
            SettingsRepo.setColor(floatingModel.key, "color_purple")
            updateThemeSelection("color_purple")
        }
        // Marks the swatch matching the saved color name; a name outside the six leaves every
        // swatch unchecked.
        updateThemeSelection(SettingsRepo.getColorName(floatingModel.key))

        dockIcon = view.findViewById(R.id.floating_dock_icon)
        view.findViewById<View>(R.id.floating_dock).setOnClickListener {
            // Toggles by negating the stored value, e.g. a stored false becomes true, which is
            // saved first and then applied to the icon and the window.
            val isDock = !SettingsRepo.isDock(floatingModel.key)
            SettingsRepo.setDock(floatingModel.key, isDock)
            updateMoveDirection(isDock)
        }
        updateMoveDirection(SettingsRepo.isDock(floatingModel.key))
    }

    /**
     * Clears all six checks before setting one, so at most one swatch is ever marked. It then
     * recolors the live window through the model when FloatingManager has a view for its class;
     * with no window showing, only the swatches change.
     */
    private fun updateThemeSelection(color: String) {
        themeBlack.setCheck(false)
        themeWhite.setCheck(false)
        themeGreen.setCheck(false)
        themeBlue.setCheck(false)
        themeYellow.setCheck(false)
        themePurple.setCheck(false)
        when (color) {
            "color_black" -> themeBlack.setCheck(true)
            "color_white" -> themeWhite.setCheck(true)
            "color_green" -> themeGreen.setCheck(true)
            "color_blue" -> themeBlue.setCheck(true)
            "color_yellow" -> themeYellow.setCheck(true)
            "color_purple" -> themePurple.setCheck(true)
        }
        FloatingManager.getView(floatingModel.floatingClass)?.let {
            floatingModel.updateColor(it)
        }
    }

    private fun updateMoveDirection(isDock: Boolean) {
        dockIcon.imageResId = if (isDock) R.drawable.ic_docked else R.drawable.ic_undocked
        // Docked windows get DIRECTION_DEFAULT and undocked ones DIRECTION_NONE. The ?. call skips
        // this when no floating view exists, and the stored value is applied again the next time
        // bindModel runs.
        if (isDock) {
            FloatingManager.getFloatingView(floatingModel.floatingClass)?.setMoveDirection(FloatingView.MoveDirection.DIRECTION_DEFAULT)
        } else {
            FloatingManager.getFloatingView(floatingModel.floatingClass)?.setMoveDirection(FloatingView.MoveDirection.DIRECTION_NONE)
        }
    }
}
