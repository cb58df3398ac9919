package z1;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: the events an ad load reports.
 */
public abstract class b_2 {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(i_2 error) {
    }

    public void onAdLoaded() {
    }
}
