/*
 * Holds the presenters attached to one view id and binds or releases them in the order they were
 * added. Each bind runs bindModel at once and then launches suspendBind in the activity's
 * lifecycle scope.
 */
package com.caldazo.walkr.presenter

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch
import app.model.ModelItem

class Presenters(presenter: Presenter) {

    private val presenters = ArrayList<Presenter>()

    init {
        presenters += presenter
    }

    fun add(presenter: Presenter) {
        presenters += presenter
    }

    fun bind(model: ModelItem) {
        presenters.forEach {
            it.bindModel(model)
            // suspendBind is launched only when the view's own context is a LifecycleOwner, and it
            // runs after bindModel has returned.
            if (it.pContext.getContext() is LifecycleOwner) {
                it.pContext.getScope().launch {
                    it.suspendBind(model)
                }
            }
        }
    }

    fun release() {
        presenters.forEach { it.release() }
    }
}
