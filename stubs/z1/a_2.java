package z1;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError. The stand-in SDK never fails, so none is made.
 */
public class a_2 {
}
