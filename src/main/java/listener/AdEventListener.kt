package listener

/**
 * Ad listener of the native-ad card: a failed load is reported as onAdFailed().
 */
open class AdEventListener : z1.b_2() {
    open fun onAdFailed() {}

    override fun onAdFailedToLoad(error: z1.i_2) {
        onAdFailed()
    }
}
