package com.caldazo.walkr.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataObserver {

    /**
     * Tracks [LiveData]/[Observer] pairs so all can be removed in one call.
     */
    class ObserverTracker {
        /**
         * The two lists stay index-aligned; entry i of each forms one pair.
         */
        private val liveDatas = mutableListOf<LiveData<*>>()
        private val observers = mutableListOf<Observer<*>>()

        fun track(liveData: LiveData<*>, observer: Observer<*>) {
            liveDatas += liveData
            observers += observer
        }

        /**
         * Removes every observer registered through this tracker and clears the lists.
         */
        fun clearAll() {
            for (i in liveDatas.indices) {
                // removeObserver needs concrete type arguments; each pair was registered with
                // matching types, so the cast holds.
                @Suppress("UNCHECKED_CAST")
                (liveDatas[i] as LiveData<Any>).removeObserver(
                    observers[i] as Observer<in Any>
                )
            }
            liveDatas.clear()
            observers.clear()
        }
    }

    /**
     * Removes the observers tracked by [tracker], then observes [liveData] with [observer]
     * and tracks the pair in [tracker].
     */
    fun <A> observeTracked(
        owner: LifecycleOwner,
        tracker: ObserverTracker,
        liveData: LiveData<A>,
        observer: Observer<A>,
    ) {
        // Clearing first leaves the tracker holding only this pair, so repeated calls don't stack
        // observers.
        tracker.clearAll()
        // LiveData throws if the same observer is already attached under a different owner.
        liveData.observe(owner, observer)
        tracker.track(liveData, observer)
    }
}
