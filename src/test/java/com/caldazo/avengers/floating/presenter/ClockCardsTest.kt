/*
 * Drives the home screen's clock and countdown cards and checks three things for each choice made
 * on a card: it is stored in SettingsRepo, it appears in the card's own preview, and it is carried
 * into the floating window that FloatingManager holds. Setup fixes the wall clock at 1:05:00 pm
 * through the default time zone, so digit strings such as "1305" can be asserted; teardown hides
 * both windows and restores the zone. Cards are found by list position after idling the main
 * looper. The window view is looked up again after each change, because a change can rebuild it.
 * Digits are read back from the images the flip groups show, not from text.
 */
package com.caldazo.avengers.floating.presenter

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.SettingsRepo
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.view.FlipClockView
import com.caldazo.avengers.floating.window.ClockWindow
import com.caldazo.avengers.floating.window.FloatingTimerItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.mark.HomeActivity
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeSwitch
import app.textmetrics.TextSizeMetrics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class ClockCardsTest {
    /**
     * Captured at construction, before setup replaces the default zone, so tearDown can put it
     * back.
     */
    private val zone = TimeZone.getDefault()

    /** The wall clock reads 1:05:00 pm in the zone the test sets, so the minute holds for the test. */
    @Before
    fun setClockTo105pm() {
        Locale.setDefault(Locale.US)
        val day = 86_400_000L
        // Offset that makes local time 13:05:00 at this moment. 13:05 is 47,100,000 ms into the
        // day. With UTC at 20:00 (72,000,000 ms), floorMod gives 61,500,000, which the next line
        // folds to -24,900,000, that is UTC-6:55.
        val offset = Math.floorMod((13 * 3600 + 5 * 60) * 1000L - System.currentTimeMillis(), day)
        // Offsets above half a day are taken one day back, so the zone stays within twelve hours
        // either side of UTC.
        TimeZone.setDefault(SimpleTimeZone((if (offset > day / 2) offset - day else offset).toInt(), "T"))
        // Overlay permission is granted so the switches can show windows; the permission test
        // turns it off again.
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After
    fun tearDown() {
        // Windows shown through FloatingManager stay up after the activity, so both kinds are
        // hidden and the next test starts with none showing.
        FloatingManager.hide(ClockWindow::class.java)
        FloatingManager.hide(FloatingTimerItem::class.java)
        TimeZone.setDefault(zone)
    }

    @Test
    fun clockCardChoicesAreStoredAndReachPreviewAndWindow() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Position 2 of the list holds the clock card, whose switch shows ClockWindow.
        val card = homeCard(activity, 2)
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()
        assertTrue(FloatingManager.isShowing(ClockWindow::class.java))
        // Looked up anew on each call, since a later setting change may replace the window's view.
        val live = { FloatingManager.getView(ClockWindow::class.java)!! }

        // With seconds shown, the first tap switches to 12-hour time, so 13:05 reads 0105; take(4)
        // leaves the seconds out.
        card.findViewById<View>(R.id.fl_format).performClick()
        idle()
        assertEquals("0105", digits(card).take(4))
        assertEquals("0105", digits(live()).take(4))
        // The second tap restores 24-hour time, and the seconds tap hides the seconds groups, so
        // only four digits stay visible.
        card.findViewById<View>(R.id.fl_format).performClick()
        card.findViewById<View>(R.id.fl_second).performClick()
        idle()
        assertEquals("1305", digits(card))
        assertEquals("1305", digits(live()))
        card.findViewById<View>(R.id.fl_second).performClick()
        idle()
        // Shown again, the seconds make six visible groups.
        assertEquals(6, digits(live()).length)

        // Mask colour before the theme change, used to show that green alters it in the preview
        // and that the window takes the same value.
        val mask = card.findViewById<FlipClockView>(R.id.flip_clock).maskColor
        card.findViewById<View>(R.id.theme_green).performClick()
        assertEquals("color_green", SettingsRepo.getColorName("key_floating_clock"))
        assertNotEquals(mask, card.findViewById<FlipClockView>(R.id.flip_clock).maskColor)
        assertEquals(card.findViewById<FlipClockView>(R.id.flip_clock).maskColor, live().findViewById<FlipClockView>(R.id.flip_clock).maskColor)

        card.findViewById<View>(R.id.fl_style_digital).performClick()
        card.findViewById<View>(R.id.fl_text_large).performClick()
        idle()
        assertEquals("clock_style_digital", SettingsRepo.clockStyle)
        assertEquals("text_size_large", SettingsRepo.clockSize)
        // The digital style shows text, 24-hour with seconds, in the content view of both card and
        // window.
        assertTrue(card.findViewById<TextView>(R.id.content).text.startsWith("13:05:"))
        val text = live().findViewById<TextView>(R.id.content)
        assertTrue(text.text.startsWith("13:05:"))
        // Large size is checked as 34 sp converted to pixels, within half a pixel.
        assertEquals(34f * activity.resources.displayMetrics.scaledDensity, text.textSize, 0.5f)

        // Without seconds the digital time is narrower, also once the style is chosen again.
        card.findViewById<View>(R.id.fl_second).performClick()
        idle()
        card.findViewById<View>(R.id.fl_style_flip).performClick()
        card.findViewById<View>(R.id.fl_style_digital).performClick()
        // 84 dp is converted with the system display metrics and rounded, then compared with the
        // width set on the content view.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, Resources.getSystem().displayMetrics).roundToInt(),
            card.findViewById<View>(R.id.content).layoutParams.width)
    }

    @Test
    fun countdownOptionStartsCountdownThatReachesZero() {
        // Position 4 of the list holds the countdown card, whose switch shows FloatingTimerItem.
        val card = homeCard(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), 4)
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()
        val live = { FloatingManager.getView(FloatingTimerItem::class.java)!! }

        card.findViewById<View>(R.id.timer_option_2).performClick()
        idle()
        assertEquals(2, SettingsRepo.timerDuration)
        // The preview shows the full two minutes, while the running window may already have
        // counted down one second.
        assertEquals("000200", digits(card))
        assertTrue(digits(live()) in setOf("000200", "000159"))
        // Two minutes pass (the stored start moves back by them); a size change rebuilds the window from it.
        SettingsRepo.startTime -= 120_000
        card.findViewById<View>(R.id.fl_text_small).performClick()
        idle()
        // The window's flip view carries the size name chosen on the card, which shows it was
        // rebuilt with the new setting.
        assertEquals("text_size_small", live().findViewById<FlipClockView>(R.id.flip_clock).textSize)
        // With the start two minutes back, the countdown stands at zero rather than going below
        // it.
        assertEquals("000000", digits(live()))

        card.findViewById<View>(R.id.fl_style_digital).performClick()
        idle()
        // In digital text the preview still shows the duration, while the window shows the time
        // left.
        assertEquals("00:02:00", card.findViewById<TextView>(R.id.content).text)
        assertEquals("00:00:00", live().findViewById<TextView>(R.id.content).text)
    }

    @Test
    fun reopenedHomeShowsOpenWindowAsOnWithoutRebuildingIt() {
        // The first activity turns the clock on; a second activity is then built as if home were
        // opened again.
        homeCard(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), 2)
            .findViewById<View>(R.id.switch_btn).performClick()
        idle()
        val window = FloatingManager.getView(ClockWindow::class.java)
        val card = homeCard(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), 2)
        // The same view instance shows the window was not rebuilt when the second card was bound.
        assertSame(window, FloatingManager.getView(ClockWindow::class.java))
        assertTrue(card.findViewById<ThemeSwitch>(R.id.switch_btn).isChecked)
        // The card's settings area opens along with the switch.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.setting_container).visibility)
    }

    @Test
    fun switchWithoutOverlayPermissionAsksAndStaysOff() {
        // Overlay permission is withdrawn for this test only.
        ShadowSettings.setCanDrawOverlays(false)
        val card = homeCard(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), 2)
        card.findViewById<View>(R.id.switch_btn).performClick()
        idle()
        assertFalse(card.findViewById<ThemeSwitch>(R.id.switch_btn).isChecked)
        assertFalse(FloatingManager.isShowing(ClockWindow::class.java))
        // The tap shows a dialog asking for the permission instead of a window.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    private fun homeCard(activity: HomeActivity, position: Int): View {
        // Idling first lets the RecyclerView bind its rows; the non-null assertion fails the test
        // if the position has no bound holder.
        idle()
        return activity.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Runs main-looper tasks due within the next second, so short delayed posts such as window
     * updates complete.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /** The digits the visible flip groups show, read back from their digit images. */
    private fun digits(root: View): String {
        val clock = root.findViewById<FlipClockView>(R.id.flip_clock)
        // Inverts the digit-to-image map so each shown image resolves to its digit; an image with
        // no digit yields "?".
        val byImage = TextSizeMetrics.getPrimaryDigitIds().entries.associate { (k, v) -> v to k }
        // Groups are read in clock order and hidden ones are skipped, so the string's length shows
        // whether the seconds are visible.
        return listOf(R.id.hourTens, R.id.hourOnes, R.id.minuteTens, R.id.minuteOnes, R.id.secondTens, R.id.secondOnes)
            .map { clock.findViewById<View>(it) }.filter { it.visibility == View.VISIBLE }
            .joinToString("") { byImage[it.findViewById<ThemeIcon>(R.id.upperIcon).imageResId] ?: "?" }
    }
}
