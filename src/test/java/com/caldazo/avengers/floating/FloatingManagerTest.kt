/*
 * Shows each floating window through FloatingManager and feeds it the same sources the app
 * samples. CPU temperature is read from thermal files in DeviceManager.temperatureFiles. Memory
 * comes from DeviceManager.memInfoText and ActivityManager, battery from the sticky broadcast, and
 * CPU frequency samples go to DeviceManager's listeners. Each test checks that the window follows
 * those inputs. It then checks that hiding detaches the window and that no fade still runs on it.
 * The drag tests check where a window ends up and that SettingsRepo keeps its position for the
 * next show. The DeviceManager fields are saved at construction and restored afterwards, and every
 * window is hidden.
 */
package com.caldazo.avengers.floating

import adapter.SettingsRepo
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldazo.avengers.floating.window.BatteryLevelWindow
import com.caldazo.avengers.floating.window.BatteryTempWindow
import com.caldazo.avengers.floating.window.CpuCurveWindow
import com.caldazo.avengers.floating.window.CpuProgressFloatingWindow
import com.caldazo.avengers.floating.window.FloatingCpuTemp
import com.caldazo.avengers.floating.window.FloatingCpuUsage
import com.caldazo.avengers.floating.window.FloatingMonitor
import com.caldazo.avengers.floating.window.FloatingRamUsage
import com.caldazo.avengers.floating.window.FpsFloatingWindow
import com.caldazo.avengers.idle
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.view.FloatingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingManagerTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The values saved here are put back in tearDown, because the tests replace these shared
     * DeviceManager fields.
     */
    private val temperatureFiles = DeviceManager.temperatureFiles
    private val memInfo = DeviceManager.memInfoText

    @After
    fun tearDown() {
        listOf(FloatingCpuTemp::class.java, FloatingCpuUsage::class.java, FloatingRamUsage::class.java,
            CpuProgressFloatingWindow::class.java, CpuCurveWindow::class.java, BatteryLevelWindow::class.java,
            BatteryTempWindow::class.java, FloatingMonitor::class.java, FpsFloatingWindow::class.java)
            .forEach { FloatingManager.hide(it) }
        DeviceManager.temperatureFiles = temperatureFiles
        DeviceManager.memInfoText = memInfo
    }

    /**
     * The idle lets the window attach and take its first values before its view is returned.
     */
    private fun show(cls: Class<*>): View {
        FloatingManager.show(app, cls)
        idle()
        return FloatingManager.getView(cls)!!
    }

    private fun text(view: View, id: Int = R.id.content) = view.findViewById<TextView>(id).text.toString()

    private fun hideAndCheck(cls: Class<*>, view: View) {
        // The alpha is taken before hiding, so any later change would show up in the final check.
        val alpha = view.alpha
        FloatingManager.hide(cls)
        idle()
        assertNull(FloatingManager.getView(cls))
        // Both the manager's record and the view's attachment are checked, so the window is gone
        // from both.
        assertFalse(view.isAttachedToWindow)
        // A fade still pending for the shown window does not run on the removed one.
        idle(6000)
        assertEquals(alpha, view.alpha)
    }

    /** The CPU sensor as the sampling loop reads it, through its own list of thermal files. */
    private fun cpuSensor(milliDegrees: Int) {
        // The file holds the reading in thousandths of a degree with a newline, and it is deleted
        // when the JVM exits.
        val file = File.createTempFile("temp", null).apply { deleteOnExit(); writeText("$milliDegrees\n") }
        DeviceManager.temperatureFiles = listOf(file.path)
    }

    private fun battery(level: Int, tenthsDegrees: Int) {
        // The level is sent over a scale of 100 and the temperature in tenths of a degree; the
        // sticky broadcast replaces the previous one.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsDegrees))
        // The idle delivers the broadcast to windows that are already listening.
        idle()
    }

    private fun memory(totalKb: Long, availBytes: Long) {
        // MemTotal is given in kB while availMem is in bytes; 4000 kB is 4,096,000 bytes.
        DeviceManager.memInfoText = "MemTotal: $totalKb kB\n"
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = availBytes })
    }

    /** A sample of the sampling loop; an offline core reads 0 for every frequency. */
    private fun frequencies(percents: List<Long>, usage: Int, maxFrequency: Long = 2_000_000L) {
        val max = percents.map { maxFrequency }
        // Each current frequency is its percent of the maximum, e.g. 50 % of 2,000,000 is
        // 1,000,000. The listener list is copied first, so a listener added or removed during
        // update does not disturb the loop.
        for (l in DeviceManager.getCpuFrequencyListeners().toList()) l.update(percents.map { it * maxFrequency / 100 }, max, max, usage)
    }

    @Test
    fun cpuTemperatureWindowFollowsTheSampledSensor() {
        cpuSensor(45000)
        // The idle lets the sampling loop read the file before the window is shown.
        idle(2000)
        val view = show(FloatingCpuTemp::class.java)
        // 45000 thousandths of a degree are shown as 45.
        assertEquals("45", text(view))
        cpuSensor(52000)
        idle(2000)
        assertEquals("52", text(view))
        hideAndCheck(FloatingCpuTemp::class.java, view)
    }

    @Test
    fun cpuUsageWindowShowsTheUsageAndItsControlsHideAgain() {
        val view = show(FloatingCpuUsage::class.java)
        val controls = view.findViewById<View>(R.id.controls)
        frequencies(listOf(40), 37)
        // The window shows the usage argument, not a value derived from the frequencies.
        assertEquals("37", text(view))
        frequencies(listOf(90), 81)
        assertEquals("81", text(view))
        // After 3 s with no touch the controls are expected to be hidden.
        idle(3000)
        assertEquals(View.GONE, controls.visibility)
        // Tapping the touch area brings the controls back within 500 ms.
        view.findViewById<View>(R.id.touch_area).performClick()
        idle(500)
        assertEquals(View.VISIBLE, controls.visibility)
        hideAndCheck(FloatingCpuUsage::class.java, view)
    }

    @Test
    fun ramWindowShowsTheUsedShareOfMemory() {
        // 1,024,000 bytes free of 4,096,000 leaves 3,072,000 used, i.e. 75 %; with 2,048,000 free
        // it is 50 %.
        memory(4000, 1_024_000)
        idle(2000)
        val view = show(FloatingRamUsage::class.java)
        assertEquals("75", text(view))
        memory(4000, 2_048_000)
        idle(2000)
        assertEquals("50", text(view))
        hideAndCheck(FloatingRamUsage::class.java, view)
    }

    @Test
    fun cpuProgressWindowShowsEachCoreAgainAfterHideAndShow() {
        // Shown, hidden and shown again, so the second window must still receive frequency
        // samples.
        show(CpuProgressFloatingWindow::class.java)
        FloatingManager.hide(CpuProgressFloatingWindow::class.java)
        val view = show(CpuProgressFloatingWindow::class.java)
        val cores = DeviceManager.getCpuCount()
        frequencies(List(cores) { if (it == 0) 50L else 25L }, 30)
        val left = view.findViewById<ViewGroup>(R.id.left)
        // The first core's slot at 50 % shows "50", while the other cores are at 25 %.
        assertEquals("50", text(left.getChildAt(0), R.id.percent))
        frequencies(List(cores) { 75L }, 75)
        assertEquals("75", text(left.getChildAt(0), R.id.percent))
        // A maximum of 0 gives 0 for every frequency, and the window is expected to show 0 rather
        // than fail.
        frequencies(List(cores) { 0L }, 0, maxFrequency = 0)
        assertEquals("0", text(left.getChildAt(0), R.id.percent))
        hideAndCheck(CpuProgressFloatingWindow::class.java, view)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cpuCurveWindowDrawsEachSampleAgainAfterHideAndShow() {
        show(CpuCurveWindow::class.java)
        FloatingManager.hide(CpuCurveWindow::class.java)
        val view = show(CpuCurveWindow::class.java)
        val curve = view.findViewById<ViewGroup>(R.id.left).getChildAt(0).findViewById<MathCurveView>(R.id.cpuCurve)
        val cores = DeviceManager.getCpuCount()
        frequencies(List(cores) { 50L }, 50)
        // A hash of the drawn pixels stands in for comparing the curve before and after a new
        // sample.
        val before = curve.drawingHash()
        frequencies(List(cores) { 90L }, 90)
        assertNotEquals(before, curve.drawingHash())
        // An offline core must not stop the sampling.
        frequencies(List(cores) { 0L }, 0, maxFrequency = 0)
        hideAndCheck(CpuCurveWindow::class.java, view)
    }

    private fun View.drawingHash(): Int {
        // createBitmap rejects a width or height of 0, so an unlaid view is drawn into a 1 x 1
        // bitmap.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.contentHashCode()
    }

    @Test
    fun batteryWindowsFollowTheBatteryBroadcast() {
        battery(80, 312)
        val level = show(BatteryLevelWindow::class.java)
        val temp = show(BatteryTempWindow::class.java)
        assertEquals("80", text(level))
        // 312 and 405 tenths of a degree are shown as 31 and 40, so the fraction is dropped.
        assertEquals("31", text(temp))
        battery(15, 405)
        assertEquals("15", text(level))
        assertEquals("40", text(temp))
        hideAndCheck(BatteryLevelWindow::class.java, level)
        hideAndCheck(BatteryTempWindow::class.java, temp)
    }

    @Test
    fun monitorWindowShowsCpuTemperatureRamAndBattery() {
        cpuSensor(47000)
        memory(4000, 1_024_000)
        battery(64, 300)
        val view = show(FloatingMonitor::class.java)
        // The wait lets the monitor's own sampling read the file and the memory values after it is
        // shown.
        idle(2000)
        assertEquals("47", text(view))
        assertEquals("75", text(view, R.id.text_ram))
        assertEquals("64", text(view, R.id.text_bat))
        battery(63, 300)
        // A new broadcast updates the battery text without any extra wait beyond the one inside
        // battery().
        assertEquals("63", text(view, R.id.text_bat))
        hideAndCheck(FloatingMonitor::class.java, view)
    }

    @Test
    fun fpsWindowCountsFramesEachSecond() {
        // The host has no display: frames come at 60 Hz as the clock advances. The window times them
        // by the wall clock, which runs apart from the test's clock, so only a count is checked.
        ShadowChoreographer.setPaused(true)
        // With the Choreographer paused and a 16 ms frame delay, frames arrive only as idle
        // advances the clock.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val view = show(FpsFloatingWindow::class.java)
        // 63 steps of 16 ms cover 1008 ms, just over one second, so at least one count per second
        // is reported.
        repeat(63) { idle(16) }
        assertTrue(text(view).toInt() > 0)
    }

    /** Grabs the window 10 px into it and drops it with that point at (250, 200). */
    private fun drag(floating: FloatingView) {
        val down = SystemClock.uptimeMillis()
        // The content must be fully opaque as the touch starts.
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(1f, floating.getContentView()!!.alpha)
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 250f, 200f, 0))
        // The short idles let the move and the timed work after release run before positions are
        // read.
        idle(20)
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 250f, 200f, 0))
        idle(1100)
    }

    @Test
    fun undockedWindowStaysWhereItIsDropped() {
        show(BatteryTempWindow::class.java)
        val floating = FloatingManager.getFloatingView(BatteryTempWindow::class.java)!!
        drag(floating)
        // The grab point at 10 px ends at 250, so the window's left edge is stored at 250 - 10 =
        // 240.
        assertEquals(240, floating.layoutParams.x)
        assertEquals(240, SettingsRepo.getPositionX("key_floating_battery_temp"))
    }

    @Test
    fun draggedWindowSnapsToItsDockSideAndShowsThereAgain() {
        val name = "key_floating_battery_temp"
        // Docking is set before showing, so the window starts as docked.
        SettingsRepo.setDock(name, true)
        battery(50, 300)
        show(BatteryTempWindow::class.java)
        val floating = FloatingManager.getFloatingView(BatteryTempWindow::class.java)!!
        idle(6000)
        // Left alone for 6 s, the docked window fades to half opacity.
        assertEquals(0.5f, floating.getContentView()!!.alpha)
        drag(floating)
        // A docked window snaps so that its right edge meets the screen's right edge.
        val right = app.resources.displayMetrics.widthPixels - floating.width
        assertEquals(right, floating.layoutParams.x)
        assertEquals(right, SettingsRepo.getPositionX(name))
        // The saved y is read before hiding, so the new window can be checked against it.
        val y = SettingsRepo.getPositionY(name)
        FloatingManager.hide(BatteryTempWindow::class.java)
        show(BatteryTempWindow::class.java)
        // The short idle lets the reshown window apply its saved position.
        idle(100)
        val again = FloatingManager.getFloatingView(BatteryTempWindow::class.java)!!
        assertEquals(right, again.layoutParams.x)
        assertEquals(y, again.layoutParams.y)
    }
}
