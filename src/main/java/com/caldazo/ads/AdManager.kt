/*
 * Coordinates Google Mobile Ads for app open, interstitial, rewarded, rewarded interstitial and
 * native ads from one singleton whose fields all shared state lives in, including the nested
 * callback classes. Load calls made before the SDK finishes initializing are queued and replayed
 * by onSdkInitialized, so init must run first for any ad to load. Each allowed load or show is
 * counted against per-unit limits kept in the "com_caldazo_ads" preferences. The app open path
 * starts in attachAdActivity and runs through showAppOpenAd and presentAppOpenAd. Every refusal or
 * failure on that path ends in currentActivity.launchMainActivity, unless the ad screen was
 * already marked dismissed.
 */
package com.caldazo.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The object keeps a Context and an AdActivity in static fields, which the StaticFieldLeak lint
 * check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak", "VisibleForTests", "MissingPermission")
object AdManager : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * onAdShown fires right after an app open ad is shown, onAdFailed on each refused
     * presentation, and onPaused from the process-level onPause.
     */
    interface AdStateListener {
        fun onAdShown()
        fun onAdFailed()
        fun onPaused()
    }

    /**
     * Starts as ThemeManager's context from the init block and is replaced by the application
     * context in init; the preference limiters and most loads use it.
     */
    private var context: Context
    /**
     * initStarted makes init run once, while initialized turns true only in the SDK completion
     * callback; every load method checks initialized, not initStarted.
     */
    private val initStarted = AtomicBoolean()
    private val initialized = AtomicBoolean()
    /**
     * The native queue keeps duplicates, but the three unit queues add a unit id only if it is not
     * already queued.
     */
    private val pendingNativeRequests = mutableListOf<NativeAdRequest>()
    private val pendingRewardedRequests = mutableListOf<UnitAdRequest>()
    private val pendingRewardedInterstitialRequests = mutableListOf<UnitAdRequest>()
    private val pendingInterstitialRequests = mutableListOf<UnitAdRequest>()

    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    /**
     * While true, a freshly loaded app open ad is not presented and a failed load does not launch
     * the main screen; attachAdActivity clears it and onActivityDestroyed sets it.
     */
    var isAdDismissed = false
    /**
     * Set when showAppOpenAd runs before SDK initialization; onSdkInitialized retries the app open
     * flow and clears it.
     */
    private var pendingAppOpenRequest = false
    /**
     * Wall-clock milliseconds of the last interstitial load, compared in isInterstitialFresh.
     */
    private var interstitialLoadTime: Long = 0
    /**
     * True from the moment presentAppOpenAd shows an ad until dismissal or a process pause, and
     * false after any refused presentation.
     */
    var isAppOpenActive = false; private set
    private var currentActivity: AdActivity? = null
    private var interstitialAd: InterstitialAd? = null
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set by onAdShowedFullScreenContent and cleared on dismissal; presentAppOpenAd refuses to
     * show while it is true.
     */
    private var isAppOpenShowing = false
    private var rewardedAd: RewardedAd? = null
    private var appOpenLoadTime: Long = 0
    /**
     * Checked at the start of showAppOpenAd and presentAppOpenAd; when it returns false, the app
     * open flow goes straight to launchMainActivity without loading.
     */
    var adEnable: () -> Boolean = { true }

    private var orientation = 1

    // Set listener
    var listener: AdStateListener? = null
    /**
     * Holds the callback of the latest app open load, replaced on each load, so the callback stays
     * referenced until the load finishes.
     */
    private var appOpenLoadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    var activityClass: Class<*>? = null
    /**
     * Stays empty until the first attachAdActivity, which also registers the lifecycle observers;
     * later ids are ignored, and app open loads always use this one.
     */
    private var adUnitId: String = ""

    init {
        context = ThemeManager.getContext()
    }

    /**
     * Caps app open showings, not loads, because only presentAppOpenAd calls it. A day window
     * starts at key_open_ad_day_request_time; after 24 hours the call resets the window and counts
     * itself as 1. Inside the window, calls are refused at 30, or within 60 seconds of the last
     * allowed call. Example: count 29, last allowed call 2 minutes ago, so the call is allowed and
     * stores 30; the next call is refused until the window restarts.
     */
    private fun canRequestAppOpenAd(): Boolean {
        val sharedPref =
            context.getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)
        val lastRequestTime = sharedPref.getLong("key_open_ad_last_request_time", 0)
        val dayRequestTime = sharedPref.getLong("key_open_ad_day_request_time", 0)
        val dayRequestCount = sharedPref.getInt("key_open_ad_day_request_count", 0)
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            // On the first call both stored times are 0, so this reset branch always runs and
            // starts the first window.
            currentTimeMillis - dayRequestTime >= TimeUnit.DAYS.toMillis(1) -> {
                // reset day count
                sharedPref.edit { putLong("key_open_ad_last_request_time", currentTimeMillis) }
                sharedPref.edit { putLong("key_open_ad_day_request_time", currentTimeMillis) }
                sharedPref.edit { putInt("key_open_ad_day_request_count", 1) }
                true
            }
            dayRequestCount >= 30 -> false
            // lastRequestTime moves only on allowed calls, so a refused call does not extend the
            // 60-second gap.
            currentTimeMillis - lastRequestTime < 60000L -> {
                false
            }
            else -> {
                sharedPref.edit { putLong("key_open_ad_last_request_time", currentTimeMillis) }
                sharedPref.edit {
                    putInt("key_open_ad_day_request_count", dayRequestCount + 1)
                }
                true
            }
        }
    }

    /**
     * Init the ads
     * @param context Context
     */
    fun init(context: Context) {
        // getAndSet returns the previous value, so only the first caller passes and later calls,
        // even before the SDK finishes, return here.
        if (initStarted.getAndSet(true)) {
            return
        }
        // The application context is stored because the singleton outlives any single activity.
        this.context = context.applicationContext
        MobileAds.initialize(this.context) { initializationStatus: InitializationStatus ->
            onSdkInitialized(initializationStatus)
        }
    }

    /**
     * initialized is set before replay, so the replayed calls pass the init check and reach the
     * limiters instead of queueing again. Replay runs in this order: native, rewarded, rewarded
     * interstitial, interstitial, then app open. Replayed native and rewarded loads use the stored
     * context, not the one the caller passed.
     */
    private fun onSdkInitialized(initializationStatus: InitializationStatus) {
        initialized.set(true)
        pendingNativeRequests.forEach {
            loadNativeAd(
                context = context,
                parent = it.parent,
                unitId = it.unitId,
                type = it.type,
                listener = it.listener
            )
        }
        pendingRewardedRequests.forEach { loadRewardedAd(context = context, unitId = it.unitId) }
        pendingRewardedInterstitialRequests.forEach {
            loadRewardedInterstitialAd(
                context = context,
                unitId = it.unitId
            )
        }
        pendingInterstitialRequests.forEach { loadInterstitialAd(unitId = it.unitId) }
        if (pendingAppOpenRequest) {
            showAppOpenAd()
            pendingAppOpenRequest = false
        }
        // Clearing comes after replay, so each queued request runs exactly once and none are
        // dropped before they run.
        pendingNativeRequests.clear()
        pendingRewardedRequests.clear()
        pendingRewardedInterstitialRequests.clear()
        pendingInterstitialRequests.clear()
    }

    /**
     * Registration with the application and ProcessLifecycleOwner happens only while adUnitId is
     * empty, so a non-empty id registers once. Each call still swaps in the new activity, clears
     * the dismissed flag and restarts the app open flow.
     */
    fun attachAdActivity(activity: AdActivity, id: String) {
        if (adUnitId.isEmpty()) {
            adUnitId = id

            activity.application.registerActivityLifecycleCallbacks(this)
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        currentActivity = activity
        isAdDismissed = false
        showAppOpenAd()
    }

    /**
     * Counts each allowed request. The window restarts 24 hours after its last start, counting
     * that request as the first. From a count of 30 on, requests are refused until the window
     * restarts.
     */
    private fun canRewardRequest(unitId: String): Boolean {
        val sharedPref =
            context.getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)
        // Keys are prefixed with the unit id, so each rewarded unit has its own window and count.
        val lastRequestTime = sharedPref.getLong(unitId + "_reward_show_day_time", 0)
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            currentTimeMillis - lastRequestTime >= TimeUnit.DAYS.toMillis(1) -> {
                // reset day count
                sharedPref.edit { putLong(unitId + "_reward_show_day_time", currentTimeMillis) }
                sharedPref.edit { putInt(unitId + "_reward_show_day_count", 1) }
                true
            }
            // Unlike the native and banner limiters, there is no minimum gap here, so 30 allowed
            // calls can come back to back.
            sharedPref.getInt(unitId + "_reward_show_day_count", 0) >= 30 -> false
            else -> {
                // The count is read again from preferences rather than reused, and the day start
                // is left unchanged, so the window is fixed from its first request.
                sharedPref.edit { putInt(unitId + "_reward_show_day_count", sharedPref.getInt(unitId + "_reward_show_day_count", 0) + 1) }
                true
            }
        }
    }

    /**
     * Same rule as canRewardRequest, but on separate "_reward_interstitial_" keys, so rewarded and
     * rewarded interstitial loads for one unit id are counted apart.
     */
    private fun canRewardInterstitialRequest(unitId: String): Boolean {
        val sharedPref =
            context.getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)
        val lastRequestTime = sharedPref.getLong(unitId + "_reward_interstitial_show_day_time", 0)
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            currentTimeMillis - lastRequestTime >= TimeUnit.DAYS.toMillis(1) -> {
                // reset day count
                sharedPref.edit {
                    putLong(
                        unitId + "_reward_interstitial_show_day_time",
                        currentTimeMillis
                    )
                }
                sharedPref.edit { putInt(unitId + "_reward_interstitial_show_day_count", 1) }
                true
            }
            sharedPref.getInt(unitId + "_reward_interstitial_show_day_count", 0) >= 30 -> false
            else -> {
                sharedPref.edit { putInt(unitId + "_reward_interstitial_show_day_count", sharedPref.getInt(unitId + "_reward_interstitial_show_day_count", 0) + 1) }
                true
            }
        }
    }

    /**
     * Two limits apply: 30 per 24-hour window and 12 per 5-minute (300000 ms) burst window. A
     * burst window starts at its first request and is not sliding. Example: reset at t0 stores
     * burst 1 and day 1; calls at t0+1 to t0+4 minutes raise burst up to 12, so the 13th within
     * those 5 minutes is refused. A call at t0+6 minutes starts a new burst at 1.
     */
    private fun canNativeRequest(unitId: String): Boolean {
        val sharedPref =
            context.getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)
        val lastRequestTime = sharedPref.getLong(unitId + "_last_request_time", 0)
        val durationRequestCount = sharedPref.getInt(unitId + "_request_duration_count", 0)
        val dayRequestTime = sharedPref.getLong(unitId + "_request_day_time", 0)
        val dayRequestCount = sharedPref.getInt(unitId + "_request_day_count", 0)
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            // Resets both windows together, counting this request as the first of each.
            currentTimeMillis - dayRequestTime >= TimeUnit.DAYS.toMillis(1) -> {
                // reset day count
                sharedPref.edit { putLong(unitId + "_last_request_time", currentTimeMillis) }
                sharedPref.edit { putLong(unitId + "_request_day_time", currentTimeMillis) }
                sharedPref.edit { putInt(unitId + "_request_duration_count", 1) }
                sharedPref.edit { putInt(unitId + "_request_day_count", 1) }
                true
            }
            dayRequestCount >= 30 -> false
            // Inside the burst window, only the counts change; _last_request_time stays at the
            // window's start.
            currentTimeMillis - lastRequestTime < 300000L -> {
                if (durationRequestCount >= 12) {
                    false
                } else {
                    sharedPref.edit {
                        putInt(
                            unitId + "_request_duration_count",
                            durationRequestCount + 1
                        )
                    }
                    sharedPref.edit { putInt(unitId + "_request_day_count", dayRequestCount + 1) }
                    true
                }
            }
            else -> {
                // The burst window has expired, so it restarts here while the day count keeps
                // growing.
                sharedPref.edit { putLong(unitId + "_last_request_time", currentTimeMillis) }
                sharedPref.edit { putInt(unitId + "_request_duration_count", 1) }
                sharedPref.edit { putInt(unitId + "_request_day_count", dayRequestCount + 1) }
                true
            }
        }
    }

    /**
     * Works like canNativeRequest with a 10-minute (600000 ms) window capped at 6 and the day cap
     * of 30. It reads and writes the same key names, so a unit id counted by both limiters shares
     * one set of counters. It is used for interstitial loads.
     */
    private fun canBannerRequest(context: Context, unitId: String): Boolean {
        val sharedPref =
            context.getSharedPreferences("com_caldazo_ads", Context.MODE_PRIVATE)
        val lastRequestTime = sharedPref.getLong(unitId + "_last_request_time", 0)
        val durationRequestCount = sharedPref.getInt(unitId + "_request_duration_count", 0)
        val dayRequestTime = sharedPref.getLong(unitId + "_request_day_time", 0)
        val dayRequestCount = sharedPref.getInt(unitId + "_request_day_count", 0)
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            currentTimeMillis - dayRequestTime >= TimeUnit.DAYS.toMillis(1) -> {
                // reset day count
                sharedPref.edit { putLong(unitId + "_last_request_time", currentTimeMillis) }
                sharedPref.edit { putLong(unitId + "_request_day_time", currentTimeMillis) }
                sharedPref.edit { putInt(unitId + "_request_duration_count", 1) }
                sharedPref.edit { putInt(unitId + "_request_day_count", 1) }
                true
            }
            dayRequestCount >= 30 -> false
            currentTimeMillis - lastRequestTime < 600000L -> {
                if (durationRequestCount >= 6) {
                    false
                } else {
                    sharedPref.edit {
                        putInt(
                            unitId + "_request_duration_count",
                            durationRequestCount + 1
                        )
                    }
                    sharedPref.edit { putInt(unitId + "_request_day_count", dayRequestCount + 1) }
                    true
                }
            }
            else -> {
                sharedPref.edit { putLong(unitId + "_last_request_time", currentTimeMillis) }
                sharedPref.edit { putInt(unitId + "_request_duration_count", 1) }
                sharedPref.edit { putInt(unitId + "_request_day_count", dayRequestCount + 1) }
                true
            }
        }
    }

    /**
     * Runs from the forNativeAd callback, so the container that loadNativeAd hid becomes visible
     * only once an ad has actually arrived.
     */
    private fun attachNativeAd(adView: TemplateView, parent: ViewGroup, nativeAd: NativeAd) {
        adView.setNativeAd(nativeAd)
        parent.visibility = View.VISIBLE
        parent.addView(adView)
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    /**
     * Process lifecycle callback: the app open ad is no longer active.
     * @param owner LifecycleOwner
     */
    override fun onPause(owner: LifecycleOwner) {
        isAppOpenActive = false
        listener?.onPaused()
    }

    /**
     * Load NativeAd
     * @param context Context
     * @param parent ViewGroup
     * @param unitId String AdUnitId
     * @param type Int, 2 selects the icon layout
     * @param listener ad listener
     */
    fun loadNativeAd(
        context: Context,
        parent: ViewGroup,
        unitId: String,
        type: Int,
        listener: AdListener,
    ) {
        // The request keeps the parent view and listener until replay, and the replay passes the
        // stored context instead of this one.
        if (!initialized.get()) {
            pendingNativeRequests.add(
                NativeAdRequest(
                    parent = parent,
                    unitId = unitId,
                    type = type,
                    listener = listener
                )
            )
            return
        }
        // The limiter records a slot before the load starts, so failed loads still count; a
        // refused call leaves the parent's current views untouched.
        if (!canNativeRequest(unitId)) {
            return
        }
        // clear ad view, set it invisible
        parent.removeAllViews()
        // The container stays hidden and empty until attachNativeAd adds the new view, and stays
        // that way if the load fails.
        parent.visibility = View.GONE
        // Type 2 selects the icon layout and any other value selects the body layout; the inflated
        // root must be a TemplateView or the cast throws.
        val adView = DensityUtil.inflateView(
                context,
                if (type == 2) AdViewIds.adIconView else AdViewIds.adBodyView
        ) as TemplateView

        // The listener receives the loader's events, while the ad itself reaches the view only
        // through forNativeAd.
        val builder = AdLoader.Builder(context, unitId)
                .forNativeAd { attachNativeAd(adView, parent, it) }
                .withAdListener(listener)

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    // 加载插屏广告
    fun loadInterstitialAd(unitId: String) {
        // The freshness check runs before the limiter, so skipping a load because a fresh ad is
        // held uses up no request slot.
        if (!initialized.get()) {
            if (pendingInterstitialRequests.none { it.unitId == unitId }) {
                pendingInterstitialRequests.add(UnitAdRequest(unitId))
            }
            return
        }
        // Do not load ad if there is an unused ad loaded less than four hours ago.
        if (isInterstitialFresh()) return
        // Test the number of requests
        if (!canBannerRequest(context, unitId)) return
        // The result lands in InterstitialLoadCallback, which replaces interstitialAd and its load
        // time.
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            unitId,
            adRequest,
            InterstitialLoadCallback()
        )
    }

    // 加载插屏广告
    fun loadRewardedInterstitialAd(context: Context, unitId: String) {
        // The queued request keeps only the unit id, and the replay uses the stored context.
        if (!initialized.get()) {
            if (pendingRewardedInterstitialRequests.none { it.unitId == unitId }) {
                pendingRewardedInterstitialRequests.add(UnitAdRequest(unitId))
            }
            return
        }
        // Test the number of requests
        if (!canRewardInterstitialRequest(unitId)) return
        // There is no freshness check, so each allowed call starts a load whose result replaces
        // rewardedInterstitialAd.
        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(
            context,
            unitId,
            adRequest,
            RewardedInterstitialLoadCallback()
        )
    }

    // 加载激励广告
    fun loadRewardedAd(context: Context, unitId: String) {
        if (!initialized.get()) {
            if (pendingRewardedRequests.none { it.unitId == unitId }) {
                pendingRewardedRequests.add(UnitAdRequest(unitId))
            }
            return
        }
        // Test the number of requests
        if (!canRewardRequest(unitId)) return
        // Each allowed call loads again, and RewardedLoadCallback overwrites rewardedAd with the
        // result, or null on failure.
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
                context,
                unitId,
                adRequest,
                RewardedLoadCallback()
        )
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    // A late load or dismissal no longer reaches an ad screen that is gone.
    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity, so only the attached ad activity's destruction clears it; other
        // activities are ignored.
        if (activity === currentActivity) {
            currentActivity = null
            isAdDismissed = true
        }
    }

    private fun isInterstitialFresh(): Boolean {
        // Four hours is 14,400,000 ms, computed in Long. An ad loaded 3h59m ago is fresh, while
        // one loaded exactly 4h ago is not.
        val dateDifference = Date().time - interstitialLoadTime
        return interstitialAd != null && dateDifference < 4L * 3600 * 1000
    }

    /** Whether an app open ad is loaded and less than four hours old. */
    private fun isAppOpenFresh(): Boolean {
        val dateDifference = Date().time - appOpenLoadTime
        return appOpenAd != null && dateDifference < 4L * 3600 * 1000
    }

    // Shows the app open ad, loading one first if no fresh ad is available.
    private fun showAppOpenAd() {
        // A disabled gate skips both loading and queueing.
        if (!adEnable()) {
            currentActivity?.launchMainActivity()
            return
        }
        // The flow stops here; onSdkInitialized calls this method again later.
        if (!initialized.get()) {
            pendingAppOpenRequest = true
            return
        }
        // A fresh ad goes straight to presentation; otherwise a load starts whose callback
        // presents the ad on arrival.
        if (isAppOpenFresh()) {
            // show the loaded ad directly.
            presentAppOpenAd()
        } else {
            // Load ad first
            appOpenLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                // Stores the ad and its time before presenting, so isAppOpenFresh passes inside
                // presentAppOpenAd; a dismissed screen keeps the ad for the next attach.
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    appOpenLoadTime = Date().time
                    if (!isAdDismissed) {
                        presentAppOpenAd()
                    }
                }

                // A failed load leaves any older appOpenAd in place, and the user simply moves on
                // to the main screen.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // If the ad is dismissed, then no need to enter the main interface.
                    if (!isAdDismissed) {
                        currentActivity?.launchMainActivity()
                    }
                }
            }
            val request = AdRequest.Builder().build()
            // Loads with the unit id stored by the first attachAdActivity.
            AppOpenAd.load(
                context, adUnitId, request, orientation, appOpenLoadCallback!!
            )
        }
    }

    /** Shows the ad if one isn't already showing. Don't show an advertisement without loading it */
    private fun presentAppOpenAd() {
        // Cancel your timer here.
        currentActivity?.cancelTimeout()
        // Each refusal below follows the same steps: mark inactive, report onAdFailed, and move to
        // the main screen.
        if (!adEnable()) {
            isAppOpenActive = false
            listener?.onAdFailed()
            currentActivity?.launchMainActivity()
            return
        }
        // Do not show ads during display or when there is no ad.
        if (isAppOpenShowing || !isAppOpenFresh()) {
            // This check runs before canRequestAppOpenAd, so a stale or busy attempt uses no daily
            // slot. The replacement loaded by fetchAppOpenAd is only stored; it is shown by a
            // later showAppOpenAd.
            isAppOpenActive = false
            listener?.onAdFailed()
            currentActivity?.launchMainActivity()
            // ad not fresh, need to load new ad.
            fetchAppOpenAd()
            return
        }
        // The number of ads exceeds. Do not display them any more.
        if (!canRequestAppOpenAd()) {
            // Reached only with a fresh ad, which stays loaded for a later attempt once the cap or
            // the 60-second gap allows it.
            isAppOpenActive = false
            listener?.onAdFailed()
            currentActivity?.launchMainActivity()
            return
        }
        // isAppOpenFresh just returned true, so appOpenAd is non-null here; the callback must be
        // set before show to receive dismissal.
        appOpenAd!!.setFullScreenContentCallback(AppOpenFullScreenCallback())
        appOpenAd!!.show(currentActivity!!)
        // Set as soon as show is called, before the SDK reports the content as shown.
        isAppOpenActive = true
        listener?.onAdShown()
    }

    /**
     * A background reload whose callback only stores the ad, so nothing is presented until
     * showAppOpenAd runs again.
     */
    private fun fetchAppOpenAd() {
        appOpenLoadCallback = AppOpenLoadCallback()
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, adUnitId, request, orientation, appOpenLoadCallback!!
        )
    }

    /**
     * Because AdManager is an object, this nested class can write its fields directly. A failure
     * is ignored and leaves the previous appOpenAd in place.
     */
    private class AppOpenLoadCallback : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            // Called when an app open ad has loaded.
            appOpenAd = ad
            appOpenLoadTime = Date().time
        }
    }

    /**
     * Failure and dismissal both send the user on to the main screen; only dismissal clears the ad
     * and starts a reload.
     */
    private class AppOpenFullScreenCallback : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            currentActivity?.launchMainActivity()
        }

        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            currentActivity?.launchMainActivity()
            // Set the reference to null so isAppOpenFresh() returns false.
            appOpenAd = null
            // Clearing both flags lets the next presentation pass its checks once the reload
            // finishes.
            isAppOpenShowing = false
            isAppOpenActive = false

            // Start loading a new ad.
            fetchAppOpenAd()
        }

        /**
         * Sets the flag that presentAppOpenAd checks to avoid a second show.
         */
        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            isAppOpenShowing = true
        }
    }

    /**
     * A failed load clears the previous ad, so isInterstitialFresh turns false and the next
     * loadInterstitialAd call tries again.
     */
    private class InterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            interstitialAd = null
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            // Keep the loaded ad and the time it was loaded.
            interstitialAd = ad
            interstitialLoadTime = Date().time
        }
    }

    /**
     * Only the ad is stored and no load time is kept, so this ad type has no freshness rule.
     */
    private class RewardedInterstitialLoadCallback : RewardedInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            rewardedInterstitialAd = null
        }

        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            rewardedInterstitialAd = ad
        }
    }

    /**
     * On failure the previously loaded rewarded ad is dropped too.
     */
    private class RewardedLoadCallback : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            rewardedAd = null
        }

        override fun onAdLoaded(reward: RewardedAd) {
            rewardedAd = reward
        }
    }

    /**
     * Holds everything needed to replay a native load except the context, which is taken from the
     * object at replay.
     */
    private data class NativeAdRequest(
        val parent: ViewGroup,
        val unitId: String,
        val type: Int,
        val listener: AdListener
    )
    /**
     * Equality by unit id; the queue checks compare unitId directly.
     */
    private data class UnitAdRequest(
        val unitId: String
    )
}
