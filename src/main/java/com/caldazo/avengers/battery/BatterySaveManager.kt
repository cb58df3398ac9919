/*
 * Keeps the battery saver switch and mode, persisted through PrefsHelper, and notifies registered
 * listeners when either changes. Each setter stores the value, then on the main dispatcher applies
 * the saver mode on IO through SaverSettings. Listeners are called only after that step completes.
 * refresh reapplies the mode without notifying anyone.
 */
package com.caldazo.avengers.battery

import com.caldazo.walkr.util.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BatterySaveManager {
    /**
     * With SupervisorJob, a failed launch does not cancel the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This is read once from prefs on first access and defaults to off.
     */
    var isEnabled = PrefsHelper.getBoolean("KEY_SAVER_SWITCH", false)
        set(b) {
            field = b
            PrefsHelper.putBoolean("KEY_SAVER_SWITCH", b)
            applyThenTell { it.onEnabledChanged(isEnabled) }
        }
    /**
     * When nothing is stored, this defaults to SAVER_MODE_LONG_LIFE.
     */
    var mode = PrefsHelper.getString("KEY_SAVER_MODE", "SAVER_MODE_LONG_LIFE")
        set(mode) {
            field = mode
            PrefsHelper.putString("KEY_SAVER_MODE", mode)
            applyThenTell { it.onModeChanged(mode) }
        }
    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun applyThenTell(tell: (Listener) -> Unit) {
        scope.launch(Dispatchers.Main) {
            updateSaveMode()
            listeners.forEach(tell)
        }
    }

    private suspend fun updateSaveMode() {
        withContext(Dispatchers.IO) {
            SaverSettings.applySaverMode()
        }
    }

    fun refresh() {
        scope.launch(Dispatchers.Main) { updateSaveMode() }
    }

    interface Listener {
        fun onEnabledChanged(enabled: Boolean)
        fun onModeChanged(mode: String)
    }
}
