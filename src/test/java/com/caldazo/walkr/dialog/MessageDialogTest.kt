/*
 * Opens the overlay-permission prompt from SettingFloatingActivity and checks the outcome of each
 * button. The helper prompt() is the common first step. It fails the test if the request call
 * returns false or if anything other than exactly one MessageDialog is attached.
 */
package com.caldazo.walkr.dialog

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.caldazo.avengers.setting.SettingFloatingActivity
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The overlay-permission prompt: a MessageDialog whose Confirm opens PermissionActivity and whose Cancel only closes. */
@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {
    private val activity = Robolectric.buildActivity(SettingFloatingActivity::class.java).setup().get()

    private fun prompt(): MessageDialog {
        assertTrue(PermissionUtils.requestOverlayPermission(activity, R.string.overlay_permission_title))
        // The dialog is added by a fragment transaction, which only appears in the fragment list
        // after the main looper runs.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
    }

    @Test
    fun confirmOpensThePermissionScreen() {
        val dialog = prompt()
        assertEquals(activity.getString(R.string.overlay_permission_title),
            dialog.requireView().findViewById<TextView>(R.id.DIALOG_MESSAGE_TITLE).text.toString())
        dialog.requireView().findViewById<View>(R.id.DIALOG_CONFIRM).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        // The setting to open travels as the "permission_name" string extra, the same extra
        // PermissionActivityTest starts the activity with.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getStringExtra("permission_name"))
        // Dismissal also goes through the looper, so the looper is idled before checking that no
        // MessageDialog remains.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.fragments.none { it is MessageDialog })
    }

    @Test
    fun cancelOnlyCloses() {
        prompt().requireView().findViewById<View>(R.id.DIALOG_CANCEL).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.supportFragmentManager.fragments.none { it is MessageDialog })
    }
}
