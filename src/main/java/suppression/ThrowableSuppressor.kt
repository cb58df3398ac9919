/*
 * Offers overridable hooks for attaching a suppressed exception and creating a Random.
 * addSuppressed reaches Throwable.addSuppressed through reflection, looked up once when the nested
 * object first loads, and does nothing when no such method exists. The suppression annotation
 * allows use of Kotlin's internal random class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package suppression

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ReflectiveMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newRandom(): Random = FallbackThreadLocalRandom()

    private object ReflectiveMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val mds = Throwable::class.java.methods
            // Requiring a single Throwable parameter selects the exact overload; if none is found
            // the value is null and the safe call above skips the invoke.
            addSuppressedMethod = mds.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            getSuppressedMethod = mds.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
