package com.caldazo.avengers.floating

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent

/**
 * Runs the home-entry panel's global actions (back, home, recents, lock, screenshot, power menu)
 * once the user has turned this service on in the system accessibility settings.
 */
class FloatingAccessibilityService : AccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        instance = null
        return super.onUnbind(intent)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    companion object {
        /**
         * The connected service, or null while it is turned off.
         */
        var instance: FloatingAccessibilityService? = null
            private set
    }
}
