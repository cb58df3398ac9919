/*
 * Each call draws from the generator of the calling thread.
 */
package random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/**
 * Random over the platform's per-thread generator, java.util.concurrent.ThreadLocalRandom.
 */
class ModernRandom : Random() {
    /**
     * Keeps the top bitCount bits: 3 gives 0..7, and 0 gives 0 because the mask is then 0.
     */
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
