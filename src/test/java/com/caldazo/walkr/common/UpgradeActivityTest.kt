/*
 * Launches UpgradeActivity with the pro upgrade model in its "upgrade_model" extra, then checks
 * the texts, screenshot pager, drawn icon and store link. JUnit makes a new instance for each
 * test, so the field initializers build and resume a fresh activity every time. Both tests use the
 * pager found in that activity. Native graphics mode lets the icon really render into a bitmap.
 */
package com.caldazo.walkr.common

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import adapter.UpgradeFactory
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpgradeActivityTest {
    private val model = UpgradeFactory.proUpgradeModel
    private val activity = Robolectric.buildActivity(UpgradeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UpgradeActivity::class.java).putExtra("upgrade_model", model))
        .setup().get()
    private val pager = activity.findViewById<ViewPager>(R.id.H0)

    @Test
    fun showsThePagesAndOpensTheStorePage() {
        assertEquals(model.title, activity.findViewById<TextView>(R.id.G0).text.toString())
        assertEquals(model.screenshots.size, activity.findViewById<LinearLayout>(R.id.G).childCount)
        // The modulo lets the pager start at any multiple of the screenshot count, as long as that
        // position shows the first screenshot; with 3 screenshots, a start of 300 passes.
        assertEquals(0, pager.currentItem % model.screenshots.size)
        assertEquals(View.VISIBLE, pager.getChildAt(0).visibility)
        val icon = activity.findViewById<View>(R.id.F0)
        val bitmap = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
        icon.draw(Canvas(bitmap))
        // A new ARGB_8888 bitmap is fully transparent, so a non-zero alpha at the centre proves
        // the icon drew something.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(icon.width / 2, icon.height / 2)))
        activity.findViewById<View>(R.id.g).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${model.packageName}", intent.dataString)
    }

    @Test
    fun advancesEveryThreeSecondsUntilDragged() {
        val start = pager.currentItem
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(start + 1, pager.currentItem)
        pager.beginFakeDrag()
        pager.endFakeDrag()
        val dragged = pager.currentItem
        // Six seconds cover two three-second intervals, so an unchanged item shows that the drag
        // stopped the automatic advance rather than only delaying it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(dragged, pager.currentItem)
    }
}
