package z1;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError. The stand-in SDK's loads never fail.
 */
public class i_2 extends a_2 {
}
