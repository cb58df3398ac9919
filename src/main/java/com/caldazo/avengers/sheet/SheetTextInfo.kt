/*
 * A SheetBase subclass that supplies its own layout and, once its content is created, shows the
 * string given to its constructor in the info text view.
 */
package com.caldazo.avengers.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.walkr.sheet.SheetBase

@SuppressLint("ViewConstructor")
class SheetTextInfo(context: Context, private val info: String) : SheetBase(context) {

    override fun getLayoutId(): Int {
        return LayoutRes.sheetTextInfo
    }

    override fun onCreateContent() {
        findViewById<TextView>(ResourceIds.infoText).text = info
    }

}
