/*
 * Publishes itself in SettingsRepo.accessibilityService when the system connects it and clears
 * that field on unbind. Between those two calls, the field refers to a connected service.
 */
package com.caldazo.avengers.floating

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import adapter.SettingsRepo

/**
 * Runs the home-entry panel's global actions (back, home, recents, lock, screenshot, power menu)
 * through SettingsRepo.performGlobalAction once the user has turned this service on in the system
 * accessibility settings.
 */
class FloatingAccessibilityService : AccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        SettingsRepo.accessibilityService = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        SettingsRepo.accessibilityService = null
        return super.onUnbind(intent)
    }

    /**
     * No event types are handled here; the service exists for its global actions.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
