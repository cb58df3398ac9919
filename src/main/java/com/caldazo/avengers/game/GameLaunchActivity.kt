/*
 * Shows and edits per-app settings for the app identified by the "app_info" string extra. Every
 * SettingsRepo getter and setter takes that string as its key. initViews fills the labels and
 * switches from stored values, then wires the listeners. Value rows open a PopValue seek-bar popup
 * that writes each change back at once. Switches save their new state only after a write-settings
 * or overlay permission check. The boost button hands the string and the icon's window position to
 * GameBoostActivity.
 */
package com.caldazo.avengers.game

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import adapter.SettingsRepo
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.SwipeActivity
import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.popup.PopBase
import com.caldazo.walkr.theme.ThemeSeekBar
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.CircleImageView
import com.caldazo.walkr.view.PermissionActivity
import kotlin.math.max

@SuppressLint("CustomSplashScreen")
class GameLaunchActivity : SwipeActivity() {

    companion object

    // Returns true when settings may be written; otherwise asks the user to grant it.
    private fun checkWriteSettingsPermission(): Boolean {
        // When permission is missing, this returns false at once, before the user answers the
        // dialog. Granting it later does not replay the action, so the user must tap the switch
        // again.
        if (!PermissionUtils.hasWriteSettingsPermission(this)) {
            val messageDialog = MessageDialog(null, getString(StringRes.writeSettingsPermission))
            messageDialog.setListener(object : ConfirmDialogListener {
                override fun onPositive() {
                    // PermissionActivity receives the write-settings action name under
                    // "permission_name" and handles the request itself.
                    val intent = Intent(this@GameLaunchActivity, PermissionActivity::class.java)
                    intent.putExtra(
                        "permission_name",
                        Settings.ACTION_MANAGE_WRITE_SETTINGS
                    )
                    startActivity(intent)
                    messageDialog.dismiss()
                }

                override fun onNegative() {
                    messageDialog.dismiss()
                }
            })
            messageDialog.showIn(this)
            return false
        }
        return true
    }

    private fun showBrightnessPopup(packageName: String, brightnessInfo: ThemeTextView, view: View) {
        // The popup starts at the stored value. Its callback runs on every progress change, so the
        // repo and label update continuously while the user drags.
        PopValue(
            this,
            SettingsRepo.getBrightnessValue(packageName)
        ) {
            // Brightness never goes below 30.
            val brightness = max(it, 30)
            // The clamped value is both stored and shown. For example, dragging to 12 stores and
            // displays 30, while the seek bar itself stays at 12.
            SettingsRepo.setBrightnessValue(packageName, brightness)
            brightnessInfo.text = brightness.toString()
        }.show(this, view)
    }

    private fun showRingtonePopup(packageName: String, ringtoneInfo: ThemeTextView, view: View) {
        // Unlike brightness, ringtone and media values are stored exactly as the seek bar reports
        // them, with no lower bound.
        PopValue(this, SettingsRepo.getRingtoneValue(packageName)) {
            SettingsRepo.setRingtoneValue(packageName, it)
            ringtoneInfo.text = it.toString()
        }.show(this, view)
    }

    private fun showMediaPopup(packageName: String, mediaInfo: ThemeTextView, view: View) {
        PopValue(this, SettingsRepo.getMediaValue(packageName), {
            SettingsRepo.setMediaValue(packageName, it)
            mediaInfo.text = it.toString()
        }).show(this, view)
    }

    private fun toggleBrightness(packageName: String, switch: ThemeSwitch, view: View) {
        // The click listener fires after the switch has already flipped, so isChecked holds the
        // requested state. Without permission the switch is forced off and nothing is stored.
        if (!checkWriteSettingsPermission()) {
            switch.isChecked = false
        } else {
            SettingsRepo.setBrightnessEnabled(packageName, switch.isChecked)
        }
    }

    private fun toggleRingtone(packageName: String, switch: ThemeSwitch, view: View) {
        if (!checkWriteSettingsPermission()) {
            switch.isChecked = false
        } else {
            SettingsRepo.setRingtoneEnabled(packageName, switch.isChecked)
        }
    }

    private fun toggleMedia(packageName: String, switch: ThemeSwitch, view: View) {
        if (!checkWriteSettingsPermission()) {
            switch.isChecked = false
        } else {
            SettingsRepo.setMediaEnabled(packageName, switch.isChecked)
        }
    }

    private fun toggleAutoRotate(packageName: String, switch: ThemeSwitch, view: View) {
        if (!checkWriteSettingsPermission()) {
            switch.isChecked = false
        } else {
            SettingsRepo.setAutoRotateEnabled(packageName, switch.isChecked)
        }
    }

    private fun toggleFps(switch: ThemeSwitch, packageName: String, view: View) {
        // A true result from requestOverlayPermission is treated as not ready: the switch is
        // turned off and nothing is stored. Otherwise the new switch state is saved.
        if (PermissionUtils.requestOverlayPermission(this, StringRes.fpsOverlayPermission)) {
            switch.isChecked = false
        } else {
            SettingsRepo.setFpsEnabled(packageName, switch.isChecked)
        }
    }

    private fun toggleCrosshair(switch: ThemeSwitch, packageName: String, view: View) {
        if (PermissionUtils.requestOverlayPermission(this, StringRes.crosshairOverlayPermission)) {
            switch.isChecked = false
        } else {
            SettingsRepo.setCrosshairEnabled(packageName, switch.isChecked)
        }
    }

    private fun openBoostActivity(icon: CircleImageView, packageName: String, view: View) {
        // getLocationInWindow fills the array with x at index 0 and y at index 1, relative to this
        // window. The result is forwarded as "icon_x_pos" and "icon_y_pos".
        val location = IntArray(2)
        icon.getLocationInWindow(location)
        val intent = Intent(this, GameBoostActivity::class.java)
        intent
            .putExtra("icon_x_pos", location[0])
            .putExtra("icon_y_pos", location[1])
            .putExtra("package_name", packageName)
        startActivity(intent)
        // close() runs right after the boost screen is started.
        close()
    }

    override fun getContentLayout() = LayoutRes.activityGameLaunch

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The double-bang throws if the "app_info" extra is absent, so callers must always supply
        // it.
        val info = intent.getStringExtra("app_info")!!

        val brightnessSwitch = findViewById<ThemeSwitch>(ResourceIds.brightnessSwitch)
        val ringtoneSwitch = findViewById<ThemeSwitch>(ResourceIds.ringtoneSwitch)
        val mediaSwitch = findViewById<ThemeSwitch>(ResourceIds.mediaSwitch)
        val autoRotateSwitch = findViewById<ThemeSwitch>(ResourceIds.autoRotateSwitch)
        val fpsSwitch = findViewById<ThemeSwitch>(ResourceIds.fpsSwitch)
        val crosshairSwitch = findViewById<ThemeSwitch>(ResourceIds.crosshairSwitch)
        val iconView = findViewById<CircleImageView>(ResourceIds.appIcon)
        val brightnessInfo = findViewById<ThemeTextView>(ResourceIds.brightnessValue)
        val ringtoneInfo = findViewById<ThemeTextView>(ResourceIds.ringtoneValue)
        val mediaInfo = findViewById<ThemeTextView>(ResourceIds.mediaValue)

        // Labels show stored values up front, because the popups only update them once a value
        // changes.
        brightnessInfo.text = SettingsRepo.getBrightnessValue(info).toString()
        ringtoneInfo.text = SettingsRepo.getRingtoneValue(info).toString()
        mediaInfo.text = SettingsRepo.getMediaValue(info).toString()

        findViewById<View>(ResourceIds.brightnessItem).setOnClickListener {
            showBrightnessPopup(info, brightnessInfo, it)
        }
        findViewById<View>(ResourceIds.ringtoneItem).setOnClickListener {
            showRingtonePopup(info, ringtoneInfo, it)
        }
        findViewById<View>(ResourceIds.mediaItem).setOnClickListener {
            showMediaPopup(info, mediaInfo, it)
        }

        // Setting isChecked from code does not invoke an OnClickListener. So restoring the stored
        // states here triggers no permission prompts or repo writes.
        brightnessSwitch.isChecked = SettingsRepo.isBrightnessEnabled(info)
        ringtoneSwitch.isChecked = SettingsRepo.isRingtoneEnabled(info)
        mediaSwitch.isChecked = SettingsRepo.isMediaEnabled(info)
        autoRotateSwitch.isChecked = SettingsRepo.isAutoRotateEnabled(info)
        fpsSwitch.isChecked = SettingsRepo.isFpsEnabled(info)
        crosshairSwitch.isChecked = SettingsRepo.isCrosshairEnabled(info)

        brightnessSwitch.setOnClickListener { toggleBrightness(info, brightnessSwitch, it) }
        ringtoneSwitch.setOnClickListener { toggleRingtone(info, ringtoneSwitch, it) }
        mediaSwitch.setOnClickListener { toggleMedia(info, mediaSwitch, it) }
        autoRotateSwitch.setOnClickListener { toggleAutoRotate(info, autoRotateSwitch, it) }
        fpsSwitch.setOnClickListener { toggleFps(fpsSwitch, info, it) }
        crosshairSwitch.setOnClickListener { toggleCrosshair(crosshairSwitch, info, it) }

        // The icon view is captured here so its position is read at click time, after layout,
        // rather than during initViews.
        findViewById<View>(ResourceIds.boostButton).setOnClickListener { openBoostActivity(iconView, info, it) }

        // Title, summary and icon are filled only when loadAppInfo invokes this callback. Until
        // then those views keep their layout defaults.
        DeviceManager.loadAppInfo(info) { app ->
            findViewById<ThemeTextView>(ResourceIds.appTitle).text = app.title
            findViewById<ThemeTextView>(ResourceIds.appSummary).text = app.summary
            iconView.setImageBitmap(app.icon)
        }
    }

    /**
     * Popup holding a single seek bar. It starts at progress and forwards each change to listener.
     * It does not save or clamp values itself.
     */
    @SuppressLint("ViewConstructor")
    class PopValue(
        context: Context,
        val progress: Int,
        val listener: (progress: Int) -> Unit
    ) : PopBase(context) {

        override fun getLayoutId(): Int = LayoutRes.popValue

        override fun onViewInflated() {
            val seekBar = findViewById<ThemeSeekBar>(ResourceIds.valueSeekBar)
            // The start value is set before the change listener is attached. Otherwise this call
            // could report the unchanged stored value back to listener.
            seekBar.progress = progress
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // fromUser is ignored, so any progress change, whether from a drag or from
                    // code, reaches listener.
                    listener(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }
}
