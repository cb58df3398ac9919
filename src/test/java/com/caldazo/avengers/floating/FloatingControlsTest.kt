/*
 * Checks FloatingControls.toggleAutoRotate against the write-settings grant. Without it, the call
 * starts PermissionActivity for ACTION_MANAGE_WRITE_SETTINGS from the application and leaves
 * rotation alone. With it, each call flips ACCELEROMETER_ROTATION between 0 and 1.
 */
package com.caldazo.avengers.floating

import android.content.Context
import android.provider.Settings
import com.caldazo.avengers.allowWriteSettings
import com.caldazo.walkr.view.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FloatingControlsTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads 0 when the setting has never been written, so the first check needs no setup.
     */
    private fun rotation() = Settings.System.getInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)

    @Test
    fun autoRotateAsksForWriteSettingsUntilGrantedThenToggles() {
        allowWriteSettings(false)
        FloatingControls.toggleAutoRotate(app)
        // The permission screen is started from the application context, so the intent is read
        // from the application's shadow.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, request.component!!.className)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getStringExtra("permission_name"))
        assertEquals(0, rotation())

        // Once granted, the first toggle turns rotation on from 0 and the second turns it back
        // off.
        allowWriteSettings(true)
        FloatingControls.toggleAutoRotate(app)
        assertEquals(1, rotation())
        FloatingControls.toggleAutoRotate(app)
        assertEquals(0, rotation())
    }
}
