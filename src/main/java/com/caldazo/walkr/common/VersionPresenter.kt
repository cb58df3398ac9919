/*
 * Binds the version row with a fixed icon and title, and a content text made of the version prefix
 * string followed by the app's version name.
 */
package com.caldazo.walkr.common

import android.annotation.SuppressLint
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.AppUtils
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.id as Id
import com.caldazo.floating.clock.timer.R.string as StringRes

class VersionPresenter : Presenter() {
    /**
     * Suppresses the lint check on concatenated text, which the content line triggers by joining
     * the prefix and the version name.
     */
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        view.findViewById<ThemeIcon>(Id.itemIcon).imageResId = DrawableIds.icVersion
        view.findViewById<ThemeTextView>(Id.itemTitle).setText(StringRes.versionTitle)
        val tv = view.findViewById<ThemeTextView>(Id.itemContent)
        tv.text = view.context.resources.getString(StringRes.versionPrefix) + AppUtils.getVersionName(view.context)
    }
}
