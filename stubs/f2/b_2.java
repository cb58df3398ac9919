package f2;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback.
 */
public abstract class b_2 {
    /** onAdFailedToLoad(error) */
    public void a(z1.i_2 error) {
    }

    /** onAdLoaded(ad) */
    public void b(a_2 ad) {
    }
}
