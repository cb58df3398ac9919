/*
 * Renders the chart views under native graphics and reads pixels back, so each check proves the
 * data reached the canvas and not only the layout. The shared helpers lay views out and return a
 * bitmap for getPixel and sameAs. Probe points are written in dp times the reported density.
 */
package com.caldazo.walkr.math

import android.graphics.Bitmap
import app.chart.MathPieItem
import app.chart.PieColors
import com.caldazo.avengers.draw
import com.caldazo.avengers.inflate
import com.caldazo.avengers.layout
import com.caldazo.avengers.shownTexts
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeDotLine
import com.caldazo.walkr.theme.ThemeManager
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MathChartsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val density = context.resources.displayMetrics.density

    @Test
    fun curveAndPieChartWithLegendDrawTheirData() {
        val curveCard = inflate(context, R.layout.memory_usage_layout)
        val curve = curveCard.findViewById<MathCurveView>(R.id.memoryCurve)
        // Each drawing is compared with the one before it, so no reference image is needed: new
        // points must change the output.
        val empty = draw(curve)
        curve.setPrimaryPoints(listOf(10, 80, 30, 60).map { BigDecimal(it) })
        val first = draw(curve)
        curve.setPrimaryPoints(listOf(70, 20, 90, 5).map { BigDecimal(it) })
        val second = draw(curve)
        assertFalse(first.sameAs(empty))
        assertFalse(second.sameAs(first))

        // As the app-analysis presenters bind the chart card: the same items to the pie and its legend.
        val chartCard = inflate(context, R.layout.app_chart_card)
        val pie = chartCard.findViewById<MathPieChartView>(R.id.pie_chart)
        val hint = chartCard.findViewById<MathPieHintView>(R.id.pie_hint)
        val items = listOf(MathPieItem("API 33", BigDecimal(1), 0, BigDecimal("0.25")), MathPieItem("API 34", BigDecimal(3), 1, BigDecimal("0.75")))
        pie.setItems(items)
        hint.setItems(items)
        // Percent 0.25 is shown as "25.00%". The last pair is what the legend shows after the two
        // given items.
        assertEquals(listOf("API 33", "25.00%", "API 34", "75.00%", "----", "0.00%"), shownTexts(hint).take(6))
        // Wedges run clockwise from 3 o'clock: 45° lies in the first quarter, 135° beyond it.
        val r = 48 * density
        val lowerRight = intArrayOf((60 * density + r * 0.7071f).toInt(), (60 * density + r * 0.7071f).toInt())
        val lowerLeft = intArrayOf((60 * density - r * 0.7071f).toInt(), lowerRight[1])
        draw(pie).let {
            assertEquals(PieColors.getColor(0), it.getPixel(lowerRight[0], lowerRight[1]))
            assertEquals(PieColors.getColor(1), it.getPixel(lowerLeft[0], lowerLeft[1]))
        }
        pie.setItems(listOf(items[0].copy(percent = BigDecimal("0.5")), items[1].copy(percent = BigDecimal("0.5"))))
        // At 50 % each, wedge 0 spans 0° to 180°, so the 135° probe that showed colour 1 now shows
        // colour 0.
        assertEquals(PieColors.getColor(0), draw(pie).getPixel(lowerLeft[0], lowerLeft[1]))
    }

    @Test
    fun histItemProgressAndDotViewsDrawTheirData() {
        val hist = MathHistView(context).apply { maxCounts = 5; maxItemWidth = 20 * density }
        layout(hist, 300, 200)
        hist.points = mutableListOf(1, 2, 3, 4).map { BigDecimal(it) }.toMutableList()
        // Bar n spans (barWidth + gap) * n; its track is the secondary colour, its value the theme colour.
        fun bar(bitmap: Bitmap, n: Int, fromBottom: Float) = bitmap.getPixel((n * (300 - 20 * density) / 3 + 10 * density).toInt(), (200 * (1 - fromBottom)).toInt())
        draw(hist).let {
            // Scaled to the maximum of 4, bar 3 is full, so 90 % up is filled. Bar 0 only reaches
            // 25 %, so at 50 % up it shows just the track.
            assertEquals(ThemeManager.themeColor, bar(it, 3, 0.9f))
            assertEquals(ThemeManager.secondaryTextColor, bar(it, 0, 0.5f))
        }
        // A new data set is scaled against its own maximum.
        hist.points = mutableListOf(8, 2, 1, 1).map { BigDecimal(it) }.toMutableList()
        // Bar 1 (value 2) now reaches 25 % of the maximum of 8, so 40 % up is track. Against the
        // old maximum of 4 it would have reached 50 %.
        assertEquals(ThemeManager.secondaryTextColor, bar(draw(hist), 1, 0.4f))

        val item = MathItemView(context)
        layout(item, 300, 100)
        item.setPoints(listOf(25, 75))
        draw(item).let {
            assertEquals(ThemeManager.secondaryTextColor, it.getPixel(50, 50))
            assertEquals(ThemeManager.themeColor, it.getPixel(250, 50))
        }

        val progress = MathProgressView(context)
        layout(progress, 200, 200)
        progress.setProgress(0.5f)
        // Half progress sweeps clockwise from 3 o'clock over the lower half; the ring band lies
        // between 0.6 and 0.9 of the radius.
        draw(progress).let {
            // The radius is 100 px, so a point 75 px from the centre lies inside the band. Below
            // the centre is swept at half progress; above is not.
            assertEquals(ThemeManager.themeColor, it.getPixel(100, 100 + 75))
            assertNotEquals(ThemeManager.themeColor, it.getPixel(100, 100 - 75))
        }

        val dots = ThemeDotLine(context)
        layout(dots, 100, 4)
        val dotWidth = (4 * density).toInt()
        draw(dots).let {
            // With 4 dp dots and an equal gap, the first probe is the middle of dot 0 and the
            // second is the middle of the following gap, which must stay transparent.
            assertEquals(ThemeManager.primaryTextColor, it.getPixel(dotWidth / 2, 2))
            assertEquals(0, it.getPixel(dotWidth + dotWidth / 2, 2))
        }
    }

}
