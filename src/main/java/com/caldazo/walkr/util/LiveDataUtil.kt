/*
 * Offers one generic method whose type A ties the LiveData to its Observer, and leaves all the
 * work to LiveDataObserver.
 */
package com.caldazo.walkr.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataUtil {
    /** Same as LiveDataObserver.observeTracked. */
    fun <A> observe(owner: LifecycleOwner, tracker: LiveDataObserver.ObserverTracker, liveData: LiveData<A>, observer: Observer<A>) =
        LiveDataObserver.observeTracked(owner, tracker, liveData, observer)
}
