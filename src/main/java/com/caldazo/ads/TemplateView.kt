/*
 * A FrameLayout that inflates a native-ad layout chosen by an XML attribute and fills it from a
 * Google Mobile Ads NativeAd. The init block inflates the layout into this view. onFinishInflate
 * then looks up the child views into lateinit fields, and setNativeAd needs that lookup to have
 * run first. setNativeAd writes the ad's headline, body, call to action, icon and rating or store
 * or advertiser into those views, and registers them on the NativeAdView before handing the ad
 * over.
 */
package com.caldazo.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeTextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class TemplateView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private lateinit var actionButton: ThemeRectRelativeLayout
    private lateinit var actionText: TextView
    private lateinit var iconView: ImageView
    private lateinit var primaryView: ThemeTextView
    private lateinit var secondaryView: ThemeTextView
    private lateinit var starContainer: View
    private lateinit var tertiaryView: ThemeTextView
    /**
     * This is the only nullable child, so the layout may lack a media view and it is still
     * assigned to the NativeAdView.
     */
    private var mediaView: MediaView? = null
    private lateinit var nativeAdView: NativeAdView

    init {

        context.theme.obtainStyledAttributes(attrs, TemplateStyleable.templateAttrs, 0, 0)
                .apply {
                    val layoutId = try {
                        // When the attribute is missing, AdViewIds.adTitleView is used as the
                        // layout resource. The finally block recycles the typed array even if the
                        // read throws.
                        getResourceId(TemplateStyleable.layoutAttr, AdViewIds.adTitleView)
                    } finally {
                        recycle()
                    }

                    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(layoutId, this@TemplateView)
                }
    }

    /**
     * Each lookup assumes the inflated layout holds these ids. A missing id leaves a lateinit
     * field holding null from findViewById, which fails where that field's type cannot be null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        nativeAdView = findViewById(AdIds.nativeAdView)
        iconView = findViewById(AdIds.iconView)
        primaryView = findViewById(AdIds.primaryView)
        secondaryView = findViewById(AdIds.secondaryView)
        tertiaryView = findViewById(AdIds.tertiaryView)
        actionButton = findViewById(AdIds.actionButton)
        actionText = findViewById(AdIds.actionText)
        mediaView = findViewById(AdIds.mediaView)
        starContainer = findViewById(AdIds.starContainer)
    }

    fun setNativeAd(nativeAd: NativeAd) {
        val rating: Double? = nativeAd.starRating
        val store: String? = nativeAd.store
        val advertiser: String? = nativeAd.advertiser
        val headline: String? = nativeAd.headline
        val body: String? = nativeAd.body
        val cta: String? = nativeAd.callToAction
        val icon: NativeAd.Image? = nativeAd.icon

        // Registering views on the NativeAdView before setNativeAd runs links them to the ad's
        // assets.
        nativeAdView.callToActionView = actionButton
        nativeAdView.headlineView = primaryView
        nativeAdView.mediaView = mediaView

        val pieIcon1 = findViewById<ThemeIcon>(AdIds.pieIcon1)
        val pieIcon2 = findViewById<ThemeIcon>(AdIds.pieIcon2)
        val pieIcon3 = findViewById<ThemeIcon>(AdIds.pieIcon3)
        val pieIcon4 = findViewById<ThemeIcon>(AdIds.pieIcon4)
        // A rating wins over store and advertiser, so in this branch neither storeView nor
        // advertiserView is registered and the tertiary view is hidden.
        if (rating != null) {
            tertiaryView.visibility = GONE
            starContainer.visibility = VISIBLE
            // The whole part picks the case. Icons above it are made invisible, and the icon at
            // that position changes image only when the fraction exceeds 0.1. For example, 3.5
            // gives 0.5, so pieIcon3 gets the new image and pieIcon4 is hidden, while 3.05 hides
            // pieIcon3 as well. Ratings whose whole part is not 1 to 4 match no case and leave
            // every icon as it was.
            when (rating.toInt()) {
                1 -> {
                    pieIcon4.visibility = INVISIBLE
                    pieIcon3.visibility = INVISIBLE
                    pieIcon2.visibility = INVISIBLE
                    if (rating - 1 > 0.1) {
                        pieIcon1.imageResId = AdLayoutIds.adLayout
                    } else {
                        pieIcon1.visibility = INVISIBLE
                    }
                }
                2 -> {
                    pieIcon4.visibility = INVISIBLE
                    pieIcon3.visibility = INVISIBLE

                    if (rating - 2 > 0.1) {
                        pieIcon2.imageResId = AdLayoutIds.adLayout
                    } else {
                        pieIcon2.visibility = INVISIBLE
                    }
                }
                3 -> {
                    pieIcon4.visibility = INVISIBLE
                    if (rating - 3 > 0.1) {
                        pieIcon3.imageResId = AdLayoutIds.adLayout
                    } else {
                        pieIcon3.visibility = INVISIBLE
                    }
                }
                4 -> {
                    if (rating - 4 > 0.1) {
                        pieIcon4.imageResId = AdLayoutIds.adLayout
                    } else {
                        pieIcon4.visibility = INVISIBLE
                    }
                }
            }
        } else if (store != null && store.isNotEmpty()) {
            nativeAdView.storeView = tertiaryView
            tertiaryView.visibility = VISIBLE
            starContainer.visibility = GONE
            tertiaryView.text = store
        } else if (advertiser != null && advertiser.isNotEmpty()) {
            nativeAdView.advertiserView = tertiaryView
            tertiaryView.visibility = VISIBLE
            starContainer.visibility = GONE
            tertiaryView.text = advertiser
        } else {
            tertiaryView.visibility = GONE
            starContainer.visibility = GONE
        }

        // Null text values are passed straight to the views without any fallback.
        primaryView.text = headline
        secondaryView.text = body
        actionText.text = cta

        nativeAdView.bodyView = secondaryView
        // Without an icon image the icon view is removed from the layout rather than left blank.
        if (icon != null) {
            iconView.visibility = VISIBLE
            iconView.setImageDrawable(icon.drawable)
        } else {
            iconView.visibility = GONE
        }
        // This runs last so every asset view set above is already registered when the ad is bound.
        nativeAdView.setNativeAd(nativeAd)
    }
}
