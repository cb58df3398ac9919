/*
 * Attaches presenters to a view and its children by view id, then binds or releases them all
 * together. Id 0 means the root view itself. Presenters added under the same id are grouped,
 * unless replace is set, and groups are visited in SparseArray key order.
 */
package com.caldazo.walkr.presenter

import android.util.SparseArray
import android.view.View
import app.model.ModelItem

class PresenterBinder(private val view: View) {
    private val presenterMap = SparseArray<Presenters>()

    fun add(id: Int, presenter: Presenter): PresenterBinder {
        return addPresenter(id, presenter, false)
    }

    fun addToRoot(presenter: Presenter): PresenterBinder {
        return add(0, presenter)
    }

    fun bindAll(model: ModelItem) {
        for (i in 0 until presenterMap.size()) {
            presenterMap.valueAt(i).bind(model)
        }
    }

    fun addPresenter(id: Int, presenter: Presenter, replace: Boolean): PresenterBinder {
        // The presenter is bound to its view before it is stored. A missing id makes findViewById
        // return null, which fails the non-null bind parameter.
        presenter.bind(if (id != 0) view.findViewById(id) else view)
        val presenters = presenterMap[id]
        // replace drops any presenters already stored under this id and starts a new group.
        if (replace || presenters == null) {
            presenterMap.put(id, Presenters(presenter))
        } else {
            presenters.add(presenter)
        }

        return this
    }

    fun getView(): View = view

    fun releaseAll() {
        for (i in 0 until presenterMap.size()) {
            presenterMap.valueAt(i).release()
        }
    }
}
