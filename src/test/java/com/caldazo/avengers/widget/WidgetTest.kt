/*
 * Builds the combine and entry home-screen widgets through the AppWidgetManager shadow and checks
 * their drawn texts and where their buttons lead. The widgets show text as bitmaps. So the test
 * renders each expected text with the same helper, size and colour, and compares the bitmaps pixel
 * by pixel, which needs native graphics. clickStarts reads each started intent from the
 * application, where the widget clicks land.
 */
package com.caldazo.avengers.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.caldazo.avengers.floating.FloatingActivity
import com.caldazo.avengers.idle
import com.caldazo.avengers.memory.MemoryCleanActivity
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.TextBitmapHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the AppWidgetManager for this test's application, used to create each widget and
     * inflate its view.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Works only for images that hold a BitmapDrawable; the cast throws for any other drawable.
     */
    private fun View.image(id: Int): Bitmap = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    /** A widget text as the widgets draw it: 14 dp, in the theme's icon colour. */
    private fun text(s: String): Bitmap = TextBitmapHelper.createTextBitmap(app, s,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).roundToInt(),
        ThemeManager.resolveColor(5), false)

    /**
     * Clicks the view with the given id, lets pending work run, and returns the next intent
     * started from the application.
     */
    private fun clickStarts(view: View, id: Int): android.content.Intent {
        view.findViewById<View>(id).performClick()
        idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun combineWidgetShowsDateAndStorageAndItsButtonsOpenTheirScreens() {
        // 1000 blocks of 4 KiB, a quarter of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250)
        // Stats are registered before the widget is created, so its first update reads them.
        idle(2000)
        val view = widgets.getViewFor(widgets.createWidget(WidgetCombine::class.java, R.layout.widget_combine))
        val now = Date()
        // The date and weekday texts are formatted from the current time in the default locale,
        // the same way the expected bitmaps are.
        assertTrue(view.image(R.id.time_date).sameAs(text(SimpleDateFormat("MMM d", Locale.getDefault()).format(now))))
        assertTrue(view.image(R.id.time_weekday).sameAs(text(SimpleDateFormat("EEEE", Locale.getDefault()).format(now))))
        // Worked sizes: the total is 1000 × 4096 = 4,096,000 bytes, about 3.91 MiB. Used is the
        // 750 blocks that are not free, 3,072,000 bytes, about 2.93 MiB. Both are written with the
        // unit MB.
        assertTrue(view.image(R.id.storage_used_value).sameAs(text("2.93 MB")))
        assertTrue(view.image(R.id.storage_total_value).sameAs(text("3.91 MB")))
        assertTrue(view.image(R.id.floating_label).sameAs(text("Floating")))

        // The floating button opens FloatingActivity by class, while the storage and time buttons
        // open system settings pages by action.
        assertEquals(FloatingActivity::class.java.name, clickStarts(view, R.id.floating_container).component!!.className)
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", clickStarts(view, R.id.storage_container).action)
        assertEquals("android.settings.DATE_SETTINGS", clickStarts(view, R.id.time_container).action)
    }

    @Test
    fun entryWidgetButtonsOpenTheirSettingsPages() {
        // Each entry button must open the matching system settings page by action, except the
        // clean button, which opens MemoryCleanActivity by class.
        val view = widgets.getViewFor(widgets.createWidget(WidgetEntry::class.java, R.layout.widget_entry))
        assertEquals("android.settings.WIFI_SETTINGS", clickStarts(view, R.id.wifi_container).action)
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", clickStarts(view, R.id.net_container).action)
        assertEquals("android.settings.BLUETOOTH_SETTINGS", clickStarts(view, R.id.bluetooth_container).action)
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", clickStarts(view, R.id.gps_container).action)
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", clickStarts(view, R.id.battery_container).action)
        assertEquals(MemoryCleanActivity::class.java.name, clickStarts(view, R.id.clean_container).component!!.className)
    }
}
