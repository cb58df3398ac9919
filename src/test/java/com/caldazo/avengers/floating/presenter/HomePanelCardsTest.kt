/*
 * Exercises the home-entry and home-app cards from the home screen's list, together with the
 * floating windows their switches show. Each test binds a single card through the list's adapter
 * and picks slot actions or apps in popups that open in the activity. It then taps the floating
 * window and checks the system effect: music volume, an accessibility global action or a started
 * activity. Two tests drive the windows' own timers by advancing the main looper. They check that
 * auto-hide and blink timers, left from an earlier show or from a manual collapse, leave the panel
 * in the expected state.
 */
package com.caldazo.avengers.floating.presenter

import android.accessibilityservice.AccessibilityService
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.CardAdapter
import adapter.SettingsRepo
import adapter.FloatingItemFactory
import app.model.ModelItem
import com.caldazo.avengers.floating.FloatingAccessibilityService
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.window.FloatingHomeApp
import com.caldazo.avengers.floating.window.HomeEntryFloatingWindow
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.installApp
import com.caldazo.floating.clock.timer.R
import com.caldazo.mark.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** The home-entry and home-app cards, shown in the home screen's list through its CardAdapter. */
@RunWith(RobolectricTestRunner::class)
class HomePanelCardsTest {
    /**
     * Built on first use; JUnit makes a new test instance per test, so each test gets its own
     * HomeActivity.
     */
    private val activity by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    @Before
    fun allowOverlays() = ShadowSettings.setCanDrawOverlays(true)

    @After
    fun tearDown() {
        FloatingManager.hide(HomeEntryFloatingWindow::class.java)
        FloatingManager.hide(FloatingHomeApp::class.java)
        // Cleared so a service connected in one test is not seen by the next.
        SettingsRepo.accessibilityService = null
    }

    @Test
    fun homeEntrySlotsRaiseVolumeAndGoHome() {
        val service = Robolectric.setupService(FloatingAccessibilityService::class.java)
        // onServiceConnected is protected in AccessibilityService, so it is called through
        // reflection to run the service's connect logic.
        ReflectionHelpers.callInstanceMethod<Any>(service, "onServiceConnected")
        val card = card(FloatingItemFactory.floatingHomeEntryViewType())
        // Opens the action menu for the first slot inside the activity; the row labelled with the
        // volume-up string is then tapped to assign that action.
        card.findViewById<View>(R.id.entry_1_btn).performClick()
        val menu = activity.findViewById<ViewGroup>(R.id.p_list)
        (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_text).text == activity.getString(R.string.entry_volume_add) }
            .performClick()
        // The first switch-on shows a notice dialog; the window appears only after its confirm
        // button is tapped.
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.DIALOG_CONFIRM).performClick()
        idle()
        // The notice is asked once: switching off and on again shows the window at once.
        card.findViewById<View>(R.id.switch_btn).performClick()
        // Switching off hides the window at once, without idling.
        assertFalse(FloatingManager.isShowing(HomeEntryFloatingWindow::class.java))
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()
        // Still one dialog in total, so the second switch-on did not ask again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        val audio = activity.getSystemService(AudioManager::class.java)
        // Music volume is set to 5; the first slot, item_lock in the window, now raises it by one
        // to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val window = FloatingManager.getView(HomeEntryFloatingWindow::class.java)!!
        window.findViewById<View>(R.id.item_lock).performClick()
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Slot 8 is home unless changed.
        window.findViewById<View>(R.id.item_volume_mute).performClick()
        // The service shadow records each global action; exactly one, home, must have been
        // performed.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun homeAppSlotLaunchesPickedApp() {
        installApp("com.example.notes", launcher = true, label = "Notes")

        val card = card(FloatingItemFactory.floatingHomeAppViewType())
        // Opens the app picker for the first slot; its list fills asynchronously, so the rows are
        // searched again until Notes appears.
        card.findViewById<View>(R.id.tb_entry_1).performClick()
        idle()
        val apps = activity.findViewById<RecyclerView>(R.id.pop_entry_rv)
        val row = { (0 until apps.childCount).map { apps.getChildAt(it) }.firstOrNull { it.findViewById<TextView?>(R.id.item_app_name)?.text == "Notes" } }
        idleUntil { row() != null }
        row()!!.performClick()
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()

        FloatingManager.getView(FloatingHomeApp::class.java)!!.findViewById<View>(R.id.appSlot1).performClick()
        // The start is recorded on the application's shadow and must name the picked package.
        assertEquals("com.example.notes", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun homeAppPanelHidesOnlyOnItsOwnTimersAndNotWhenAlreadyHidden() {
        val panel = { FloatingManager.getView(FloatingHomeApp::class.java)!!.findViewById<View>(R.id.width_layout) }
        FloatingManager.show(activity, FloatingHomeApp::class.java)
        // Two seconds in, which is before the 2.5 s auto-hide of this first show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Shown again before its auto-hide: the new panel keeps its own 2.5 s.
        FloatingManager.hide(FloatingHomeApp::class.java)
        FloatingManager.show(activity, FloatingHomeApp::class.java)
        idle()
        // One second after the second show and three after the first: the first show's timer did
        // not collapse the new panel.
        assertEquals(View.VISIBLE, panel().visibility)
        // Collapsed by hand: the auto-hide that follows leaves it hidden.
        FloatingManager.getView(FloatingHomeApp::class.java)!!.findViewById<View>(R.id.top_icon).performClick()
        // 1.6 s more puts the new panel at 2.6 s, past its own auto-hide; that auto-hide must not
        // reopen what the tap collapsed.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, panel().visibility)
    }

    @Test
    fun homeEntryPanelCollapsesAfterAScreenshotTapThoughABlinkFallsBetween() {
        FloatingManager.show(activity, HomeEntryFloatingWindow::class.java)
        val window = FloatingManager.getView(HomeEntryFloatingWindow::class.java)!!
        // Collapsed at 2.5 s, it blinks from about 2.9 s every 10 s.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        // Tapping the collapsed panel expands it again.
        window.findViewById<View>(R.id.alpha_layout).performClick()
        idle()
        // Slot 3 takes a screenshot unless changed.
        window.findViewById<View>(R.id.item_recent).performClick()
        // Four more seconds cover both the blink near 12.9 s and the panel's auto-collapse after
        // the tap.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(View.GONE, window.findViewById<View>(R.id.width_layout).visibility)
    }

    /** Shows one row of the given type in the home screen's list, through its CardAdapter. */
    private fun card(viewType: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        (list.adapter as CardAdapter).setItems(listOf(ModelItem(viewType)))
        idle()
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}
