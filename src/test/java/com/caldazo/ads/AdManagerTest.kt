/*
 * Each test starts with AdManager initialised and its prefs cleared. The caps keep their counts
 * and times in those prefs under keys built from the ad unit id, so a test can move a stored time
 * back instead of waiting. Ad views are found through AdIds, and the launcher chain is run through
 * the Host helpers.
 */
package com.caldazo.ads

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.caldazo.avengers.launchHome
import com.caldazo.avengers.startLauncher
import com.caldazo.mark.HomeActivity
import listener.AdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** Ads through the stand-in SDK: the launcher's app-open ad, the home list's ad card and AdManager's caps. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** AdManager, an object, keeps the context it was first given; its caps live in that context's prefs. */
    private val adPrefs: SharedPreferences
        get() = (AdManager::class.java.getDeclaredField("context").apply { isAccessible = true }.get(AdManager) as Context)
            .getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)

    @Before
    fun freshCaps() {
        // init runs first, and its posted work is idled away before the prefs are cleared, so
        // every test starts with no stored counts.
        AdManager.init(app)
        ShadowLooper.idleMainLooper()
        adPrefs.edit().clear().commit()
    }

    @Test
    fun homeAdCardShowsTheTestAdInTemplateView() {
        val home = launchHome()
        // The ad card's TemplateView is the first child of adParent.
        val ad = home.findViewById<ViewGroup>(AdIds.adParent).getChildAt(0) as TemplateView
        assertEquals(View.VISIBLE, home.findViewById<View>(AdIds.adRoot).visibility)
        assertEquals(listOf("Test ad", "This is a test ad.", "Test advertiser", "Open"),
            listOf(AdIds.primaryView, AdIds.secondaryView, AdIds.tertiaryView, AdIds.actionText).map { ad.findViewById<TextView>(it).text.toString() })
        // The test ad has no star rating, and its third line shows the advertiser, so it has no
        // store either.
        assertEquals(View.GONE, ad.findViewById<View>(AdIds.starContainer).visibility)
        val margins = home.findViewById<View>(AdIds.adRoot).layoutParams as ViewGroup.MarginLayoutParams
        // The margins are 16, 0, 16 and 8 dp converted to px; at density 2 that is 32, 0, 32 and
        // 16.
        val dp = Resources.getSystem().displayMetrics.density
        assertEquals(listOf((16 * dp).roundToInt(), 0, (16 * dp).roundToInt(), (8 * dp).roundToInt()),
            listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin))
    }

    @Test
    fun appOpenAdIsNotShownAgainWithinAMinuteAndTheHomeListStillOpens() {
        val events = mutableListOf<String>()
        val recorder = object : AdManager.AdStateListener {
            override fun onAdShown() { events.add("shown") }
            override fun onAdFailed() { events.add("failed") }
            override fun onPaused() {}
        }
        // The listener is assigned again before each launch so that the second launch also reports
        // to the recorder.
        AdManager.listener = recorder
        val first = startLauncher()
        AdManager.listener = recorder
        val second = startLauncher()
        // The first launch shows its ad; the second, within a minute, reports a failure instead.
        assertEquals(listOf("shown", "failed"), events)
        // Whether an ad was shown or not, each launcher goes on to HomeActivity.
        for (activity in listOf(first, second)) {
            assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun leavingTheLauncherScreenBeforeItsAdOrTimeoutOpensNothingLater() {
        // AdManager registers for activity callbacks once per process, on the first test's application.
        app.registerActivityLifecycleCallbacks(AdManager)
        // create() without resume, then destroy() before any ad or timeout can fire.
        val launcher = Robolectric.buildActivity(AdActivity::class.java).create()
        launcher.destroy()
        // Six seconds of looper time runs out any wait the launcher set.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNull(shadowOf(launcher.get()).nextStartedActivity)
    }

    @Test
    fun nativeLoadIsRefusedPastTheCapOfItsWindowAndAllowedOnceTheWindowHasPassed() {
        var loaded = 0
        val listener = object : AdEventListener() {
            override fun onAdLoaded() { loaded++ }
        }
        // Each load idles the looper so its result reaches the listener before the next load.
        val load = {
            AdManager.loadNativeAd(app, FrameLayout(app), "native-unit", 1, listener)
            ShadowLooper.idleMainLooper()
        }
        repeat(13) { load() }
        // Twelve loads go through inside one window; the thirteenth is refused.
        assertEquals(12, loaded)
        // Five minutes pass: the burst window restarts.
        adPrefs.edit().putLong("native-unit_last_request_time", System.currentTimeMillis() - 300_000).commit()
        load()
        // The load made after the window has passed is the thirteenth success in all.
        assertEquals(13, loaded)
        // The day's 30 are used up: a new burst window does not help.
        adPrefs.edit().putLong("native-unit_last_request_time", System.currentTimeMillis() - 300_000)
            .putInt("native-unit_request_day_count", 30).commit()
        load()
        assertEquals(13, loaded)
    }

    @Test
    fun rewardedDailyCountersCountEachAllowedLoadUpToThirty() {
        // There are 31 tries of each kind; the 31st is refused, so each day counter stops at 30.
        repeat(31) {
            AdManager.loadRewardedAd(app, "rewarded-unit")
            AdManager.loadRewardedInterstitialAd(app, "rewarded-unit")
        }
        assertEquals(30, adPrefs.getInt("rewarded-unit_reward_show_day_count", 0))
        assertEquals(30, adPrefs.getInt("rewarded-unit_reward_interstitial_show_day_count", 0))
    }
}
