package e2;

/**
 * Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener.
 */
public interface b_2 {
    /** onInitializationComplete(status) */
    void a(a_2 status);
}
