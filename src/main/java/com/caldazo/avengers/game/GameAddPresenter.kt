/*
 * Binds one row of the game-selection list. It fills in the app name and icon from DeviceManager
 * and sets the switch from SettingsRepo. On a click it adds or removes the package and posts a
 * matching ActionItem on the default EventBus.
 */
package com.caldazo.avengers.game

import android.view.View
import android.widget.ImageView
import adapter.SettingsRepo
import app.model.ActionItem
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import org.greenrobot.eventbus.EventBus

class GameAddPresenter : Presenter() {

    override fun bindModel(model: ModelItem) {
        // arg1 must be the package-name String set by the list's text rows; any other type makes
        // the cast throw.
        val packageName = model?.arg1 as String
        DeviceManager.loadAppInfo(packageName) { appInfo ->
            view.findViewById<ThemeTextView>(ResourceIds.GAME_ADD_ITEM_NAME).text = appInfo.name
            view.findViewById<ImageView>(ResourceIds.GAME_ADD_ITEM_ICON).setImageBitmap(appInfo.icon)
        }
        val toggle = view.findViewById<ThemeSwitch>(ResourceIds.GAME_ADD_ITEM_SWITCH)
        toggle.isChecked = SettingsRepo.isGamePackage(packageName)
        // A click listener, unlike a checked-change one, is not fired by the isChecked assignment
        // above, so binding a row changes no setting.
        toggle.setOnClickListener {
            onSwitchToggled(packageName, it)
        }
    }

    private fun onSwitchToggled(packageName: String, v: View?) {
        if ((v as ThemeSwitch).isChecked) {
            SettingsRepo.addGamePackage(packageName)
            EventBus.getDefault().post(ActionItem("action_game_add"))
        } else {
            SettingsRepo.removeGamePackage(packageName)
            EventBus.getDefault().post(ActionItem("action_game_remove"))
        }
    }
}
