/*
 * Binds an item whose arg1 carries an AdModel by inflating the model's ad layout into the
 * presenter's view, with the model's margins, and then requesting a native ad from AdManager. The
 * ad root stays hidden until adListener reports a load, and closing an ad requests another one.
 * For home models, an AdManager state listener also hides or shows the same root.
 */
package com.caldazo.ads

import android.view.View
import android.view.ViewGroup
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.util.DensityUtil
import listener.AdEventListener
import app.model.ModelItem

class AdPresenter : Presenter() {

    private lateinit var adModel: AdModel
    private lateinit var adRoot: View
    private lateinit var adParent: ViewGroup

    override fun bindModel(item: ModelItem) {
        // An arg1 that is not an AdModel makes this cast throw.
        adModel = item.arg1 as AdModel

        // If the view already holds an ad layout from an earlier bind, only adModel is replaced.
        // Nothing is inflated, no ad is requested and no listener is set again.
        if (view.findViewById<View>(AdIds.adParent) != null) {
            return
        }

        // 插入广告布局
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = adModel.marginLeft
        layoutParams.topMargin = adModel.marginTop
        layoutParams.rightMargin = adModel.marginRight
        layoutParams.bottomMargin = adModel.marginBottom

        val adView = DensityUtil.inflate(view as ViewGroup, adModel.layoutId)
        (view as ViewGroup).addView(adView, layoutParams)

        // The lookups run on the whole view after the new layout is added, so the ids must come
        // from the inflated ad layout.
        adRoot = view.findViewById(AdIds.adRoot)
        adParent = view.findViewById(AdIds.adParent)

        // The root stays hidden until adListener.onAdLoaded decides to show it.
        adRoot.visibility = View.GONE
        AdManager.loadNativeAd(view.context, adParent, adModel.unitId, adModel.type, adListener)

        if (adModel.isHome) {
            // Only home models register this state listener. It can hide the ad root even after a
            // successful load.
            AdManager.listener =
                object : AdManager.AdStateListener {
                    override fun onAdShown() {
                        adRoot.visibility = View.GONE
                    }

                    override fun onAdFailed() {
                        // After a failure, the root is shown again only if adParent already holds
                        // at least one child view.
                        if (adParent.childCount != 0) {
                            adRoot.visibility = View.VISIBLE
                        }
                    }

                    override fun onPaused() {
                        adRoot.visibility = View.GONE
                    }
                }
        }
    }

    override fun onRelease() {
    }

    /**
     * Callbacks reuse the adRoot, adParent and adModel fields from the most recent bindModel call.
     */
    private val adListener: AdEventListener = object : AdEventListener() {
        override fun onAdClosed() {
            super.onAdClosed()
            // Passing this listener again means every close starts a new request for the same unit
            // and type.
            AdManager.loadNativeAd(view.context, adParent, adModel.unitId, adModel.type, this)
        }

        override fun onAdLoaded() {
            // A non-home ad is always shown on load. A home ad is shown only while
            // AdManager.isAppOpenActive is false.
            if (!adModel.isHome || !AdManager.isAppOpenActive) adRoot.visibility = View.VISIBLE
        }

        override fun onAdFailed() {
            super.onAdFailed()
            adRoot.visibility = View.GONE
        }

        override fun onAdClicked() { }
    }
}
