package e2;

/**
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus, handed to the listener when the
 * stand-in SDK has initialised.
 */
public class a_2 {
}
