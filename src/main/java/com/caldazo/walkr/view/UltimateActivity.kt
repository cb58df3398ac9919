/*
 * A SwipeActivity whose content layout is whatever mode holds, starting at 0.
 */
package com.caldazo.walkr.view

import com.caldazo.walkr.base.SwipeActivity

class UltimateActivity : SwipeActivity() {

    companion object {

    }

    private var mode = 0

    override fun getContentLayout(): Int {
        return mode
    }


}
