package z1;

/**
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback.
 */
public abstract class h_2 {
    /** onAdDismissedFullScreenContent() */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent(error) */
    public void c(a_2 error) {
    }

    /** onAdShowedFullScreenContent() */
    public void e() {
    }
}
