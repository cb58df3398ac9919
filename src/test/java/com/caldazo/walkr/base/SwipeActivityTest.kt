/*
 * Opens UpgradeActivity with the pro upgrade model and checks how its swipe screen closes: by the
 * close button, by back once an open sheet is gone, and by a long downward drag. A short drag must
 * snap back instead. JUnit makes a new instance per test method, so each test gets its own
 * activity. Each test lets the main looper run before acting.
 */
package com.caldazo.walkr.base

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import adapter.UpgradeFactory
import org.robolectric.RuntimeEnvironment
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.UpgradeActivity
import com.caldazo.walkr.sheet.SheetLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** SwipeActivity as the upgrade screen uses it. */
@RunWith(RobolectricTestRunner::class)
class SwipeActivityTest {
    private val activity = Robolectric.buildActivity(UpgradeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UpgradeActivity::class.java)
            .putExtra("upgrade_model", UpgradeFactory.proUpgradeModel))
        .setup().get()

    /**
     * Runs a second of posted and delayed main-looper work, enough for the delayed closing the
     * tests wait on.
     */
    private fun settle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    @Test
    fun closeButtonClosesTheScreen() {
        settle()
        activity.findViewById<View>(R.id.btn_close).performClick()
        // The click alone does not finish the screen; it finishes only after settle, so closing
        // waits on delayed work.
        assertFalse(activity.isFinishing)
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesToAnOpenSheetFirst() {
        settle()
        val sheet = SheetLanguage(activity, "en") {}
        sheet.show(activity)
        // The first back press closes the sheet, which detaches it, and leaves the screen open.
        // Only the second press finishes the screen.
        activity.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)
        assertNull(sheet.parent)
        activity.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
    }

    /**
     * Sends a down, a move to half the distance, a move to the full distance and an up, all with
     * the same timestamp. The gesture starts three quarters of the way down the root view.
     */
    private fun drag(dy: Float) {
        settle()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        val x = root.width / 2f
        val y = root.height * 3 / 4f
        for ((action, offset) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)) {
            val event = MotionEvent.obtain(t, t, action, x, y + offset, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    @Test
    fun longDragDownCloses() {
        // 200 dp down is past the close distance, while the 60 dp in shortDragSnapsBack is not, so
        // the threshold lies between them.
        drag(activity.resources.displayMetrics.density * 200)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shortDragSnapsBack() {
        drag(activity.resources.displayMetrics.density * 60)
        assertFalse(activity.isFinishing)
        // After a short drag, the container must return to a translationY of exactly 0.
        assertEquals(0f, activity.findViewById<View>(R.id.container).translationY)
    }
}
