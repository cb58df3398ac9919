/*
 * Shows a MeowItem from the model as a settings row with its icon, title and description. Tapping
 * the row opens SheetMeow, which shows the same item with its cover image. The sheet's button
 * opens the store page for the item's package and then dismisses the sheet.
 */
package com.caldazo.walkr.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.sheet.SheetBase
import com.caldazo.walkr.util.IntentHelper
import com.caldazo.walkr.view.RoundImageView

class SettingMeowPresenter : Presenter() {

    private fun showMeowSheet(meowItem: MeowItem, view: View) {
        SheetMeow(pContext.context, meowItem).show(pContext.activity)
    }

    override fun bindModel(model: ModelItem) {
        // The item travels in arg1 of the model; the row and the sheet both read from this one
        // instance.
        val meowItem = model?.arg1 as MeowItem
        view.findViewById<RoundImageView>(R.id.V).setImageResource(meowItem.icon)
        view.findViewById<TextView>(R.id.W).setText(meowItem.title)
        view.findViewById<TextView>(R.id.S).setText(meowItem.desc)
        view.setOnClickListener { showMeowSheet(meowItem, it) }
    }

    /**
     * A sheet built for one MeowItem; onCreateContent fills it from that item each time the
     * content is created.
     */
    @SuppressLint("ViewConstructor")
    class SheetMeow(context: Context, private val meowItem: MeowItem) : SheetBase(context) {

        override fun getLayoutId(): Int {
            return R.layout.y
        }

        private fun onOpenStoreClicked(view: View) {
            IntentHelper.openStore(view.context, meowItem.pkg)
            // Dismisses right after starting the store, so the sheet is gone when the user comes
            // back.
            dismiss()
        }

        override fun onCreateContent() {
            val content = findViewById<View>(R.id.p)
            // The cast assumes the content's parent gives it margin-aware layout params.
            val params = content.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            // Setting the params again is what makes the view apply the zeroed margins.
            content.layoutParams = params
            findViewById<ImageView>(R.id.T).setImageResource(meowItem.cover)
            findViewById<ImageView>(R.id.V).setImageResource(meowItem.icon)
            findViewById<TextView>(R.id.W).setText(meowItem.title)
            findViewById<TextView>(R.id.U).setText(meowItem.desc)
            findViewById<View>(R.id.h).setOnClickListener { onOpenStoreClicked(it) }
        }
    }
}
