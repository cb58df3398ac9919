/*
 * Starts PermissionActivity for the overlay setting, returns a result from the settings screen,
 * and records what it posts on the default EventBus. The helper varies only the overlay grant
 * state. The two tests therefore show that this state, not the result code, decides whether
 * anything is posted.
 */
package com.caldazo.walkr.view

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.caldazo.avengers.ActionEvents
import org.robolectric.RuntimeEnvironment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    private fun returnFromSettings(granted: Boolean): List<String> {
        val app = RuntimeEnvironment.getApplication()
        val start = Intent(app, PermissionActivity::class.java)
            .putExtra("permission_name", Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, start).setup().get()
        // Setup alone is expected to start the settings screen for a result, pointed at this app's
        // package.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)
        val events = ActionEvents()
        // The recorder is on the bus only while the result is delivered. It is unregistered before
        // the assertions, so no subscriber stays behind.
        EventBus.getDefault().register(events)
        ShadowSettings.setCanDrawOverlays(granted)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        EventBus.getDefault().unregister(events)
        assertTrue(activity.isFinishing)
        return events.actions
    }

    @Test
    fun grantedPermissionIsPosted() {
        assertEquals(listOf("permission_request"), returnFromSettings(true))
    }

    @Test
    fun deniedPermissionPostsNothing() {
        assertEquals(emptyList<String>(), returnFromSettings(false))
    }
}
