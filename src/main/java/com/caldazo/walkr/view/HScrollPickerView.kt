/*
 * After each layout, splits the width into sideCount * 2 + 1 equal slots and passes the slot width
 * to the PickerPresenter view model; for example, sideCount 2 and width 1000 give 200.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.util.AttributeSet
import com.caldazo.walkr.presenter.PresenterContext

class HScrollPickerView(context: Context, attrs: AttributeSet?) : WRecyclerView(context, attrs) {
    private val pContext = PresenterContext(this)
    private var sideCount = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (width > 0) {
            pContext.getViewModel(PickerPresenter::class.java).itemWidth().update(width / (sideCount * 2 + 1))
        }
    }

}
