/*
 * Base class for objects that fill one view from a ModelItem. bind must run first, because it sets
 * the view and creates pContext. bindModel fills the view, and suspendBind is an optional
 * coroutine step. Trackers made by createJob are cleared by release, which then calls onRelease.
 */
package com.caldazo.walkr.presenter

import android.view.View
import com.caldazo.walkr.util.LiveDataObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.ModelItem

abstract class Presenter {
    protected lateinit var view: View
    /** The name some presenters use for view. */
    protected val rootView: View get() = view
    private val disposables = ArrayList<LiveDataObserver.ObserverTracker>()
    lateinit var pContext: PresenterContext

    abstract fun bindModel(model: ModelItem)

    protected open fun onRelease() {}

    /**
     * Each tracker is kept so that releaseJobs can clear it later.
     */
    protected fun createJob(): LiveDataObserver.ObserverTracker {
        val tracker = LiveDataObserver.ObserverTracker()
        disposables += tracker
        return tracker
    }

    fun bind(view: View) {
        this.view = view
        pContext = PresenterContext(view)
    }

    open suspend fun suspendBind(model: ModelItem) {
        withContext(Dispatchers.IO) {}
    }

    fun release() {
        releaseJobs()
        onRelease()
    }

    protected fun releaseJobs() {
        // The list is emptied after clearing, so repeated release calls do not clear the same
        // trackers twice.
        disposables.forEach { it.clearAll() }
        disposables.clear()
    }
}
