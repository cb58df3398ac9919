/*
 * Calls Throwable.addSuppressed directly when the SDK level is 19 or higher, and otherwise falls
 * back to the parent's reflective path. The SDK level is read once through reflection, so the
 * class still loads outside Android.
 */
package suppression.android

import suppression.ThrowableSuppressor

open class AndroidThrowableSuppressor : ThrowableSuppressor() {

    private val sdkInt: Int?
        get() = SdkVersionHolder.sdkInt

    /**
     * An unknown level counts as new enough, so a null level gives true; a level of 18 gives false
     * and uses reflection.
     */
    private fun isSdkAtLeast(minSdk: Int) = sdkInt?.let { it >= minSdk } ?: true

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersionHolder {
        val sdkInt = kotlin.runCatching {
            val buildVersion = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersion.getField("SDK_INT")
            val sdkInt = sdkIntField.get(null) as? Int
            // Zero or negative values become null, as does any lookup failure that runCatching
            // catches.
            sdkInt?.takeIf { it > 0 }
        }.getOrNull()
    }
}
