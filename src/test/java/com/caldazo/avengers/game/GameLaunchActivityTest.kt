/*
 * Drives the game launch screen opened for the installed Racer package. One test turns brightness
 * on and boosts. It checks that GameBoostActivity draws moving icon dots, then writes the stored
 * brightness to system settings and launches the game. The other tests check the brightness
 * popup's lower limit, and that with write-settings permission withheld the brightness and FPS
 * switches stay off and each explains why in a MessageDialog.
 */
package com.caldazo.avengers.game

import adapter.SettingsRepo
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import android.view.View
import app.resources.ResourceIds
import com.caldazo.avengers.allowWriteSettings
import com.caldazo.avengers.findText
import com.caldazo.avengers.settle
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameLaunchActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Installs the game and opens the launch screen with its package in the "app_info" extra, as
     * the grid does.
     */
    private fun launchScreen(): GameLaunchActivity {
        installGame()
        val launch = Robolectric.buildActivity(
            GameLaunchActivity::class.java, Intent(app, GameLaunchActivity::class.java).putExtra("app_info", GAME)
        ).setup().get()
        settle()
        return launch
    }

    @Test
    fun boostShowsMovingDotsThenAppliesTheStoredBrightnessAndLaunches() {
        val launch = launchScreen()
        launch.findViewById<View>(ResourceIds.brightnessSwitch).performClick()
        // Boost starts GameBoostActivity; Robolectric only records the start, so the activity is
        // built below from the captured intent.
        launch.findViewById<View>(ResourceIds.boostButton).performClick()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(GameBoostActivity::class.java.name, next.component!!.className)
        // Animation frames follow the looper's clock, so the dots can be seen mid-boost.
        ShadowChoreographer.setPaused(true)
        val boost = Robolectric.buildActivity(GameBoostActivity::class.java, next).setup().get()
        settle()
        // Each dot is a launcher icon drawn into its bounds; the icons load off the main thread.
        var dots = 0
        // Counts calls to the drawBitmap form that takes RectF bounds; other drawing is left
        // uncounted.
        val canvas = object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) { dots++ }
        }
        boost.window.decorView.draw(canvas) // the frame before the boost starts
        // Reset so that only frames drawn after focus count.
        dots = 0
        // Gaining focus is what starts the boost.
        boost.onWindowFocusChanged(true)
        // Up to 40 steps of 100 ms, 4 s in all; once a dot is seen, the remaining steps are
        // skipped.
        repeat(40) {
            if (dots > 0) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            boost.window.decorView.draw(canvas)
        }
        assertTrue(dots > 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The stored level 80 becomes 80 * 255 / 100 = 204 on the system's 0 to 255 scale.
        assertEquals(80 * 255 / 100, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        boost.findViewById<View>(ResourceIds.launchButton).performClick()
        assertEquals(GAME, shadowOf(boost).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun brightnessPopupKeepsAFloorOf30() {
        val launch = launchScreen()
        launch.findViewById<View>(ResourceIds.brightnessItem).performClick()
        // Moving the popup's seek bar to 12 stores and shows 30, the floor.
        launch.window.decorView.findViewById<SeekBar>(ResourceIds.valueSeekBar).progress = 12
        assertEquals(30, SettingsRepo.getBrightnessValue(GAME))
        assertEquals("30", launch.findViewById<TextView>(ResourceIds.brightnessValue).text.toString())
    }

    @Test
    fun switchesWithoutTheirGrantStayOffAndStoreNothing() {
        // Write-settings permission is withheld before the screen opens.
        allowWriteSettings(false)
        val launch = launchScreen()
        val brightness = launch.findViewById<CompoundButton>(ResourceIds.brightnessSwitch)
        brightness.performClick()
        val fps = launch.findViewById<CompoundButton>(ResourceIds.fpsSwitch)
        fps.performClick()
        settle()
        assertFalse(brightness.isChecked || SettingsRepo.isBrightnessEnabled(GAME))
        assertFalse(fps.isChecked || SettingsRepo.isFpsEnabled(GAME))
        // Each tapped switch leaves one MessageDialog, in tap order: brightness, then FPS.
        val dialogs = launch.supportFragmentManager.fragments.map { (it as MessageDialog).requireView() }
        assertNotNull(findText(dialogs[0], app.getString(R.string.writeSettingsPermission)))
        assertNotNull(findText(dialogs[1], app.getString(R.string.fpsOverlayPermission)))
    }
}
