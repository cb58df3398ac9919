package z1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader: it loads no network ad. Each load hands back
 * one plain test ad (texts saying it is a test ad, no icon or media) on the main thread, then
 * reports the load to the ad listener.
 */
public class d_2 {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final b_2 adListener;

    private d_2(NativeAd.OnNativeAdLoadedListener nativeListener, b_2 adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** loadAd(request) */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd("Test ad", "This is a test ad.", "Open", "Test advertiser"));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** AdLoader.Builder(context, adUnitId) */
    public static class a_2 {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private b_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        /** forNativeAd(listener) */
        public a_2 c(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        /** withAdListener(listener) */
        public a_2 e(b_2 listener) {
            adListener = listener;
            return this;
        }

        /** build() */
        public d_2 a() {
            return new d_2(nativeListener, adListener);
        }
    }
}
