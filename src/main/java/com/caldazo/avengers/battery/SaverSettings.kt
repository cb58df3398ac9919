/*
 * Snapshots the device's Wi-Fi, Bluetooth, haptic and sound-effect flags, brightness, screen
 * timeout and ring volume into preferences, applies a fixed or user-defined battery-saver profile,
 * and later writes the snapshot back. saveOldSettings has to run before applySaverMode so that the
 * stored values are the ones from before the saver; restoreOldSettings reads the same keys. Values
 * kept in Settings.System are read or written only when write-settings permission is granted.
 * Without it the getters return defaults and the setters do nothing. The string in
 * BatterySaveManager.mode chooses the profile.
 */
package com.caldazo.avengers.battery

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.provider.Settings
import com.caldazo.avengers.MarvelApp
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.util.PrefsHelper

object SaverSettings {

    /**
     * Stores the current state under the OLD_* keys that restoreOldSettings reads. Without
     * write-settings permission the getters return their defaults, so brightness is saved as 50,
     * timeout as 0, and the auto-brightness, haptic and sound flags as false.
     */
    fun saveOldSettings() {
        val context = MarvelApp.instance.applicationContext

        PrefsHelper.putBoolean("OLD_WIFI", isWifiEnabled(context))
        PrefsHelper.putBoolean("OLD_BLUETOOTH", isBluetoothEnabled())
        PrefsHelper.putBoolean("OLD_HAPTIC_VIBRATE", isHapticFeedbackEnabled(context))
        PrefsHelper.putBoolean("OLD_HAPTIC_SOUND", isSoundEffectsEnabled(context))
        PrefsHelper.putBoolean("OLD_BRIGHTNESS_AUTO", isAutoBrightnessEnabled(context))
        PrefsHelper.putInt("OLD_BRIGHTNESS", getBrightnessPercent(context))
        PrefsHelper.putInt("OLD_TIME_OUT", getScreenTimeoutSeconds(context))
        PrefsHelper.putInt("OLD_RING_VOLUME", getVolumePercent(context))
    }

    /**
     * Writes each OLD_* value back. Keys that were never saved fall back to the defaults given
     * here: brightness 50 percent, timeout 60 seconds, volume 50 percent. Auto-brightness is
     * restored before the brightness level. The last call unmutes the notification, music, ring
     * and system streams whatever their earlier mute state, since that state is not saved.
     */
    fun restoreOldSettings() {
        val context = MarvelApp.instance.applicationContext

        setWifiEnabled(context, PrefsHelper.getBoolean("OLD_WIFI", false))
        setBluetoothEnabled(context, PrefsHelper.getBoolean("OLD_BLUETOOTH", false))
        setHapticFeedbackEnabled(context, PrefsHelper.getBoolean("OLD_HAPTIC_VIBRATE", false))
        setSoundEffectsEnabled(context, PrefsHelper.getBoolean("OLD_HAPTIC_SOUND", false))
        setAutoBrightness(context, PrefsHelper.getBoolean("OLD_BRIGHTNESS_AUTO", false))
        setBrightnessPercent(context, PrefsHelper.getInt("OLD_BRIGHTNESS", 50))
        setScreenTimeout(context, PrefsHelper.getInt("OLD_TIME_OUT", 60))
        setVolumePercent(context, PrefsHelper.getInt("OLD_RING_VOLUME", 50))
        setMuteStreams(context, false)
    }

    /**
     * Does nothing unless BatterySaveManager.isEnabled is set. Ring volume is left unchanged;
     * instead the streams are muted when the profile asks for it.
     */
    fun applySaverMode() {
        if (!BatterySaveManager.isEnabled) {
            return
        }

        val context = MarvelApp.instance.applicationContext

        setWifiEnabled(context, isWifiEnabledForMode())
        setBluetoothEnabled(context, isCustomBluetoothEnabled())
        setHapticFeedbackEnabled(context, isCustomHapticEnabled())
        // Sound effects follow the same custom haptic flag as vibration, so both are off in every
        // mode except SAVER_MODE_CUSTOM.
        setSoundEffectsEnabled(context, isCustomHapticEnabled())
        // Switches to manual brightness before the level is written, so the fixed percentage on
        // the next line is the level in use.
        setAutoBrightness(context, false)
        setBrightnessPercent(context, getModeBrightness())
        setScreenTimeout(context, getModeScreenTimeout())
        setMuteStreams(context, isCustomMuteEnabled())
    }

    /**
     * Long-life turns Wi-Fi off and classic turns it on. Any other mode string, not only
     * SAVER_MODE_CUSTOM, reads the user's custom choice, which defaults to off.
     */
    private fun isWifiEnabledForMode(): Boolean = when (BatterySaveManager.mode) {
        "SAVER_MODE_LONG_LIFE" -> false
        "SAVER_MODE_CLASSIC" -> true
        else -> PrefsHelper.getBoolean("MODE_CUSTOM_WIFI", false)
    }

    /**
     * Bluetooth is off in every mode except SAVER_MODE_CUSTOM, where the user's stored choice
     * applies.
     */
    private fun isCustomBluetoothEnabled(): Boolean {
        if (BatterySaveManager.mode != "SAVER_MODE_CUSTOM") {
            return false
        }
        return PrefsHelper.getBoolean("MODE_CUSTOM_BLUETOOTH", false)
    }

    /**
     * Unlike the other custom flags, muting defaults to on. Every non-custom mode mutes, and
     * custom mode mutes unless the user stored false.
     */
    private fun isCustomMuteEnabled(): Boolean {
        if (BatterySaveManager.mode != "SAVER_MODE_CUSTOM") {
            return true
        }
        return PrefsHelper.getBoolean("MODE_CUSTOM_MUTE", true)
    }

    private fun isCustomHapticEnabled(): Boolean {
        if (BatterySaveManager.mode != "SAVER_MODE_CUSTOM") {
            return false
        }
        return PrefsHelper.getBoolean("MODE_CUSTOM_HAPTIC", false)
    }

    /**
     * Percent of full brightness: 20 for long-life, 50 for classic, otherwise the custom value
     * (default 20). setBrightnessPercent later scales it to 0..255.
     */
    private fun getModeBrightness(): Int = when (BatterySaveManager.mode) {
        "SAVER_MODE_LONG_LIFE" -> 20
        "SAVER_MODE_CLASSIC" -> 50
        else -> PrefsHelper.getInt("MODE_CUSTOM_BRIGHT", 20)
    }

    /**
     * Timeout in seconds: 15 for long-life, 30 for classic, otherwise the custom value (default
     * 15).
     */
    private fun getModeScreenTimeout(): Int = when (BatterySaveManager.mode) {
        "SAVER_MODE_LONG_LIFE" -> 15
        "SAVER_MODE_CLASSIC" -> 30
        else -> PrefsHelper.getInt("MODE_CUSTOM_TIME_OUT", 15)
    }

    // Brightness is stored as a percentage of the system range 0..255.
    private fun getBrightnessPercent(context: Context): Int {
        // Integer division truncates, so a system value of 128 gives 12800 / 255 = 50. A missing
        // permission or a failed read yields 50.
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            return try {
                Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS) * 100 / 255
            } catch (e: Exception) {
                e.printStackTrace()
                50
            }
        }
        return 50
    }

    private fun setBrightnessPercent(context: Context, brightness: Int) {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // Converts back to the 0..255 scale: 50 percent writes 12750 / 100 = 127, so a
                // level of 128 saved as 50 comes back as 127.
                Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness * 255 / 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getScreenTimeoutSeconds(context: Context): Int {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            return try {
                // The system stores the timeout in milliseconds, so 30000 is saved as 30. Without
                // permission, or when the read fails, the saved value is 0.
                Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT) / 1000
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }
        return 0
    }

    private fun setScreenTimeout(context: Context, value: Int) {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // Multiplies back to milliseconds, so the mode values 15 and 30 become 15000 and
                // 30000.
                Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, value * 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isAutoBrightnessEnabled(context: Context): Boolean {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // A missing setting is read as 0, which is the manual constant, so it reports
                // auto-brightness as off.
                return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun setAutoBrightness(context: Context, enabled: Boolean) {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, if (enabled) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isWifiEnabled(context: Context): Boolean {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifiManager.isWifiEnabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun setWifiEnabled(context: Context, enabled: Boolean) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.isWifiEnabled = enabled
    }

    private fun isBluetoothEnabled(): Boolean {
        try {
            // When there is no default adapter, the property access on null throws and is caught,
            // so a device without Bluetooth reports off.
            return BluetoothAdapter.getDefaultAdapter().isEnabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @SuppressLint("MissingPermission")
    private fun setBluetoothEnabled(context: Context, enable: Boolean) {
        // Returns quietly when the device has no adapter or the connect permission is missing.
        // enable or disable is called only when the current state differs from the requested one.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (PermissionUtils.hasBluetoothConnectPermission(context)) {
            if (enable && !bluetoothAdapter.isEnabled) {
                bluetoothAdapter.enable()
            } else if (!enable && bluetoothAdapter.isEnabled) {
                bluetoothAdapter.disable()
            }
        }
    }

    private fun isSoundEffectsEnabled(context: Context): Boolean {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // Stored as 1 for on. An absent setting is read as 0 and so reports off; haptic
                // feedback below uses the same encoding.
                return Settings.System.getInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, 0) == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun setSoundEffectsEnabled(context: Context, enabled: Boolean) {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                Settings.System.putInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, if (enabled) 1 else 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isHapticFeedbackEnabled(context: Context): Boolean {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                return Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun setHapticFeedbackEnabled(context: Context, enabled: Boolean) {
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                Settings.System.putInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, if (enabled) 1 else 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Ring volume is stored as a percentage of the stream's maximum.
    private fun getVolumePercent(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
        // Integer percentage of the ring stream's maximum: with a maximum of 7 and a level of 5,
        // this stores 500 / 7 = 71.
        return currentVolume * 100 / maxVolume
    }

    private fun setVolumePercent(context: Context, volume: Int) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
        // Scales the percentage back to a stream level with truncation: 71 percent of a maximum of
        // 7 gives 497 / 100 = 4. A flags value of 0 shows no volume UI.
        val v = volume * maxVolume
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, v / 100, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies one mute flag to the notification, music, ring and system streams. Any exception is
     * ignored, so streams after a failing call are left untouched.
     */
    private fun setMuteStreams(context: Context, mute: Boolean) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, mute)
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute)
            audioManager.setStreamMute(AudioManager.STREAM_RING, mute)
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, mute)
        } catch (ignored: Exception) {
        }
    }
}
