/*
 * Subclasses override onAdFailed() to react to a failure without handling the LoadAdError; other
 * AdListener events are inherited as they are.
 */
package listener

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Ad listener of the native-ad card: a failed load is reported as onAdFailed().
 */
open class AdEventListener : AdListener() {
    open fun onAdFailed() {}

    override fun onAdFailedToLoad(error: LoadAdError) {
        onAdFailed()
    }
}
