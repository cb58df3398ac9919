/*
 * Inflates the template for two ads built from NativeAd and reads what setNativeAd() made visible.
 */
package com.caldazo.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeIcon
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The third line of the native-ad template: stars for a rating, else the store, else the advertiser. */
@RunWith(RobolectricTestRunner::class)
class TemplateViewTest {
    private fun show(ad: NativeAd): TemplateView {
        val app = RuntimeEnvironment.getApplication()
        // Inflated without a parent, so the view has no layout params and is never laid out; only
        // visibility, text and images are read.
        val view = LayoutInflater.from(app).inflate(AdViewIds.adIconView, null) as TemplateView
        view.setNativeAd(ad)
        return view
    }

    @Test
    fun ratingShowsItsStarsAndTheStoreShowsWhenThereIsNone() {
        val rated = show(object : NativeAd("Rated", "body", "Install", "advertiser") {
            // A rating of 3.5 leaves four star views visible, with pieIcon3 holding the half-star
            // drawable.
            override fun getStarRating() = 3.5
        })
        val stars = rated.findViewById<ViewGroup>(AdIds.starContainer)
        assertEquals(View.VISIBLE, stars.visibility)
        assertEquals(View.GONE, rated.findViewById<View>(AdIds.tertiaryView).visibility)
        assertEquals(4, (0 until stars.childCount).count { stars.getChildAt(it).visibility == View.VISIBLE })
        assertEquals(R.drawable.ad_star_half, rated.findViewById<ThemeIcon>(AdIds.pieIcon3).imageResId)

        val stored = show(object : NativeAd("In store", "body", "Install", "advertiser") {
            // Only the store is set and the rating is left as NativeAd returns it, so the stars
            // are hidden and the store takes the line.
            override fun getStore() = "Store"
        })
        assertEquals(View.GONE, stored.findViewById<View>(AdIds.starContainer).visibility)
        assertEquals("Store", stored.findViewById<TextView>(AdIds.tertiaryView).text.toString())
    }
}
