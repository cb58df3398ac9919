/*
 * Backs a settings row that opens a language sheet preselected with the stored language. Picking a
 * different language stores it, applies the locale to the application context, updates the blur
 * setting and restarts the app. Picking the current language does nothing.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.sheet.SheetLanguage
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.LocaleUtil

class SettingLanguagePresenter : Presenter() {

    private fun showLanguageSheet(view: View) {
        SheetLanguage(pContext.context, SettingsConfig.language) { lang ->
            if (SettingsConfig.language != lang) {
                SettingsConfig.setLanguage(lang)
                LocaleUtil.applyLanguage(pContext.appContext, lang)
                ThemeManager.updateBlurEnabled()
                // The restart comes last, so the app relaunches with the language already stored
                // and applied.
                AppUtils.restartApp(pContext.activity)
            }
        }.show(pContext.activity)
    }

    override fun bindModel(model: ModelItem) {
        view.findViewById<ThemeIcon>(R.id.E).imageResId = R.drawable.g
        view.findViewById<ThemeTextView>(R.id.J).setText(R.string.j)
        view.findViewById<ThemeTextView>(R.id.H).setText(R.string.i)
        view.setOnClickListener { showLanguageSheet(it) }
    }
}
