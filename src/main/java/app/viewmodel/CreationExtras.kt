/*
 * Subclasses choose how get finds a key's value; Empty answers null for every key, and each
 * instance has its own map.
 */
package app.viewmodel

/**
 * Extra values handed to a ViewModel factory, keyed by [Key].
 */
abstract class CreationExtras {
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    interface Key<T>

    abstract operator fun <T> get(key: Key<T>): T?

    /** No extras. */
    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }
}
