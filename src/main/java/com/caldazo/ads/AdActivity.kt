/*
 * Runs a consent step before ads start. On create it shows a layout and goes straight to the main
 * screen when ads are disabled. Otherwise it arms a five-second fallback on the handler and asks
 * the consent library for updated status. Each consent outcome either starts ads through initAds
 * or moves on with launchMainActivity. Both cancelTimeout and launchMainActivity clear the pending
 * fallback.
 */
package com.caldazo.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.caldazo.walkr.base.ThemeActivity
import com.caldazo.walkr.util.StatusBarUtil
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class AdActivity : ThemeActivity() {
    /**
     * Main-thread handler holding the five-second fallback; removing callbacks with a null token
     * drops everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * initAds can be reached from the synchronous check at the end of onCreate and again from the
     * consent callbacks; only the first call gets past this flag.
     */
    private var adStarted = false

    private fun initAds() {
        if (adStarted) return
        adStarted = true

        AdManager.init(application)
        AdManager.attachAdActivity(this, getString(AdColorIds.adCloseButton))
    }

    /**
     * Stops the pending five-second launch while leaving this screen open.
     */
    fun cancelTimeout() {
        handler.removeCallbacksAndMessages(null)
    }

    fun launchMainActivity() {
        // Clearing first keeps the fallback from starting a second main activity after this one
        // has already moved on.
        handler.removeCallbacksAndMessages(null)
        // activityClass must be set before this runs, because the !! operator throws on null.
        startActivity(
            Intent(this, AdManager.activityClass!!)
        )
        finish()
    }

    override fun onDestroy() {
        // Removes the fallback so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setup(this)
        setContentView(AdViewIds.adBannerView)

        if (!AdManager.adEnable.invoke()) {
            launchMainActivity()
            return
        }

        // Launch the main activity after five seconds unless cancelled.
        handler.postDelayed(
            {
                // The fallback fired before consent finished, so the ad is marked dismissed before
                // moving on.
                AdManager.isAdDismissed = true
                launchMainActivity()
            },
            5_000L
        )

        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The success lambda handles whether a form exists; the trailing failure lambda decides
        // only from the current canRequestAds value.
        consentInformation.requestConsentInfoUpdate(
            this,
            buildConsentRequest(this, consentInformation, false),
            {
                if (consentInformation.isConsentFormAvailable()) {
                    // The fallback is cancelled while a form may be showing, so the user is not
                    // moved away mid-form.
                    cancelTimeout()
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
                        if (consentInformation.canRequestAds()) {
                            initAds()
                        } else {
                            launchMainActivity()
                        }
                    }
                } else if (consentInformation.canRequestAds()) {
                    initAds()
                } else {
                    launchMainActivity()
                }
            }
        ) {
            if (consentInformation.canRequestAds()) {
                initAds()
            } else {
                launchMainActivity()
            }
        }

        // Consent saved earlier can already allow ads, so they start without waiting for the
        // update; adStarted keeps a later callback from starting them twice.
        if (consentInformation.canRequestAds()) {
            initAds()
        }
    }

    private fun buildConsentRequest(
        context: Context,
        consentInformation: ConsentInformation,
        debug: Boolean
    ): ConsentRequestParameters {
        // With debug true, stored consent is reset and debug geography plus a test device are
        // applied; onCreate passes false, so only the plain request is built.
        return if (debug) {
            consentInformation.reset()
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(
                    ConsentDebugSettings.Builder(context)
                        .setDebugGeography(1)
                        .addTestDeviceHashedId("7F0FD1313D6AFF6801D6133440D09FC1") // Test ID
                        .build()
                )
                .build()
        } else {
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
        }
    }
}
