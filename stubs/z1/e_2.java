package z1;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest, built by its Builder.
 */
public class e_2 {
    private e_2() {
    }

    /** AdRequest.Builder */
    public static class a_2 {
        /** build() */
        public e_2 c() {
            return new e_2();
        }
    }
}
