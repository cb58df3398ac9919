/*
 * Provides the shared settings binding for floating-window presenters: a subclass names the window
 * class and a preference key, and bindModel wires an on/off switch, six theme colors and a dock
 * toggle to FloatingManager and SettingsRepo under that key. A switch click passes through an
 * overlay permission check, then the subclass hook onSwitchToggle, then shows or hides the window.
 * Color and dock clicks store the choice first, then update the checkmarks or icon and push the
 * change to the live window. The lateinit view fields are assigned only in bindModel, so it must
 * run before any of them is read.
 */
package com.caldazo.avengers.floating.presenter

import adapter.SettingsRepo
import android.view.View
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.FloatingView
import com.caldazo.walkr.view.RoundCheckView

abstract class HomeEntryPresenterBase : Presenter() {
    /**
     * Seeded from FloatingManager.isShowing at bind time, then updated from the switch on each
     * click that gets past the permission check and the subclass hook.
     */
    var switchOn = false
    lateinit var settingContainer: View
    lateinit var themeBlack: RoundCheckView
    lateinit var themeWhite: RoundCheckView
    lateinit var themeGreen: RoundCheckView
    lateinit var themeBlue: RoundCheckView
    lateinit var themeYellow: RoundCheckView
    lateinit var themePurple: RoundCheckView
    lateinit var dockIcon: ThemeIcon

    abstract val floatingClass: Class<*>
    abstract val preferenceKey: String
    abstract fun refreshFloatingView()

    // Returns true when the subclass takes over handling of the switch click.
    open fun onSwitchToggle(switchButton: ThemeSwitch): Boolean = false

    override fun bindModel(model: ModelItem) {
        switchOn = FloatingManager.isShowing(floatingClass)

        settingContainer = view.findViewById(ResourceIds.setting_container)
        val switchBtn = view.findViewById<ThemeSwitch>(ResourceIds.switch_btn)
        // The switch and the settings area start out matching whether the window is showing.
        switchBtn.isChecked = switchOn
        settingContainer.visibility = if (switchOn) View.VISIBLE else View.GONE
        // Order matters: the permission check comes first so the subclass hook never runs without
        // overlay rights, then the hook may take over, and only then does the generic show/hide
        // run.
        switchBtn.setOnClickListener {
            // Permission still missing: undo the toggle
            if (PermissionUtils.requestOverlayPermission(pContext.context(), StringRes.overlay_permission)) {
                switchBtn.isChecked = false
                switchOn = false
                return@setOnClickListener
            }
            if (onSwitchToggle(switchBtn)) {
                return@setOnClickListener
            }
            switchOn = switchBtn.isChecked
            if (switchOn) {
                // getLocationOnScreen fills x then y, so the window opens at the detector view's
                // screen position.
                val detector = view.findViewById<View>(ResourceIds.floating_detector)
                val location = IntArray(2)
                detector.getLocationOnScreen(location)
                FloatingManager.show(pContext.context(), floatingClass, location[0], location[1])
                settingContainer.visibility = View.VISIBLE
            } else {
                FloatingManager.hide(floatingClass)
                settingContainer.visibility = View.GONE
            }
        }

        themeBlack = view.findViewById(ResourceIds.theme_black)
        themeWhite = view.findViewById(ResourceIds.theme_white)
        themeGreen = view.findViewById(ResourceIds.theme_green)
        themeBlue = view.findViewById(ResourceIds.theme_blue)
        themeYellow = view.findViewById(ResourceIds.theme_yellow)
        themePurple = view.findViewById(ResourceIds.theme_purple)
        // Each color click stores the name under preferenceKey before updating the checkmarks, so
        // the repo already holds the new color when updateThemeSelection calls
        // refreshFloatingView.
        themeBlack.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_black")
            updateThemeSelection("color_black")
        }
        themeWhite.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_white")
            updateThemeSelection("color_white")
        }
        themeGreen.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_green")
            updateThemeSelection("color_green")
        }
        themeBlue.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_blue")
            updateThemeSelection("color_blue")
        }
        themeYellow.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_yellow")
            updateThemeSelection("color_yellow")
        }
        themePurple.setOnClickListener {
            SettingsRepo.setColor(preferenceKey, "color_purple")
            updateThemeSelection("color_purple")
        }
        // Restores the saved color's checkmark at bind time, which also re-themes the window
        // through refreshFloatingView.
        this.updateThemeSelection(SettingsRepo.getColorName(preferenceKey))

        dockIcon = view.findViewById(ResourceIds.dock_icon)
        val dockBtn = view.findViewById<View>(ResourceIds.btn_dock)
        dockBtn.setOnClickListener {
            // Flips the stored flag; false becomes true, which sets the enabled dock icon and the
            // default move direction.
            val enabled = !SettingsRepo.isDock(preferenceKey)
            SettingsRepo.setDock(preferenceKey, enabled)
            applyEnabledState(enabled)
        }
        applyEnabledState(SettingsRepo.isDock(preferenceKey))
    }

    /**
     * All six are cleared before one is checked, so exactly one stays checked for a known name and
     * none for any other string.
     */
    private fun updateThemeSelection(name: String) {
        themeBlack.setCheck(false)
        themeWhite.setCheck(false)
        themeGreen.setCheck(false)
        themeBlue.setCheck(false)
        themeYellow.setCheck(false)
        themePurple.setCheck(false)
        when (name) {
            "color_black" -> themeBlack.setCheck(true)
            "color_white" -> themeWhite.setCheck(true)
            "color_green" -> themeGreen.setCheck(true)
            "color_blue" -> themeBlue.setCheck(true)
            "color_yellow" -> themeYellow.setCheck(true)
            "color_purple" -> themePurple.setCheck(true)
        }
        refreshFloatingView()
    }

    /**
     * The icon always follows the flag; the move direction is set only when a floating view
     * exists, otherwise the function returns after the icon.
     */
    private fun applyEnabledState(isEnabled: Boolean) {
        dockIcon.imageResId = if (isEnabled) DrawableIds.ic_dock_enabled else DrawableIds.ic_dock_disabled
        val view = FloatingManager.getFloatingView(floatingClass) ?: return
        view.setMoveDirection(
            if (isEnabled) FloatingView.MoveDirection.DIRECTION_DEFAULT
            else FloatingView.MoveDirection.DIRECTION_NONE
        )
    }
}
