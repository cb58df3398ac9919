/*
 * A language picker sheet that lays out a fixed list of language codes, with display names, as
 * tappable items spread over three columns. The item matching the current language is highlighted,
 * and the highlight moves as the user taps. The tapped code is kept in currentLanguage and is
 * reported through onSelect only when confirm is tapped. Cancel, the mask and back all dismiss
 * without reporting. Item views are indexed by code in languageViews so selectLanguage can restyle
 * them.
 */
package com.caldazo.walkr.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.LocaleUtil

import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import com.caldazo.floating.clock.timer.R.string as StringRes

@SuppressLint("ViewConstructor")
class SheetLanguage(
    context: Context,
    private var currentLanguage: String,
    val onSelect: (String) -> Unit
) : SheetBase(context) {

    /**
     * Keyed by language code. A repeated code would overwrite the earlier view, leaving it
     * unreachable by selectLanguage.
     */
    private val languageViews = HashMap<String, View>()

    override fun getLayoutId(): Int = Layout.sheetLanguage

    override fun onCreateContent() {
        // The first entry is a special code with a localized label. The others show each
        // language's own name. These codes are what onSelect receives.
        val languages = arrayListOf<LocaleUtil.LanguageItem>()
        languages.add(LocaleUtil.LanguageItem("system_language", context.getString(StringRes.systemLanguage)))
        languages.add(LocaleUtil.LanguageItem("en", "English"))
        languages.add(LocaleUtil.LanguageItem("zh-cn", "简体中文"))
        languages.add(LocaleUtil.LanguageItem("zh-tw", "繁體中文"))
        languages.add(LocaleUtil.LanguageItem("in", "Indonesia"))
        languages.add(LocaleUtil.LanguageItem("ms", "Melayu"))
        languages.add(LocaleUtil.LanguageItem("ru", "Pусский"))
        languages.add(LocaleUtil.LanguageItem("th", "ภาษาไทย"))
        languages.add(LocaleUtil.LanguageItem("es", "Español"))
        languages.add(LocaleUtil.LanguageItem("ja", "日本語"))
        languages.add(LocaleUtil.LanguageItem("pt", "Português"))
        languages.add(LocaleUtil.LanguageItem("fr", "Français"))

        val col1 = findViewById<ViewGroup>(Id.languageColumn1)
        val col2 = findViewById<ViewGroup>(Id.languageColumn2)
        val col3 = findViewById<ViewGroup>(Id.languageColumn3)

        // Empties the columns so each item is added only once, whatever the inflated layout
        // already held.
        col1.removeAllViews()
        col2.removeAllViews()
        col3.removeAllViews()

        // Spread the items across three columns
        for (i in languages.indices) {
            // Items go round-robin by index. The 12 entries give 4 per column; for example, index
            // 4 ("ms") lands in column 1, second row.
            val column = i % 3
            val languageView = if (column == 0) {
                // Inflating against the column without attaching lets the item get that column's
                // layout params before it is added explicitly.
                val view = LayoutInflater.from(context).inflate(Layout.sheetLanguageItem, col1, false)
                col1.addView(view)
                view
            } else if (column == 1) {
                val view = LayoutInflater.from(context).inflate(Layout.sheetLanguageItem, col2, false)
                col2.addView(view)
                view
            } else {
                val view = LayoutInflater.from(context).inflate(Layout.sheetLanguageItem, col3, false)
                col3.addView(view)
                view
            }

            languageViews[languages[i].language] = languageView

            val layout = languageView.findViewById<ThemeRectRelativeLayout>(Id.languageItemBg)
            val textView = languageView.findViewById<ThemeTextView>(Id.languageItemText)
            textView.text = languages[i].name

            // Matching ignores case. If currentLanguage matches no code, nothing is highlighted
            // and confirm returns it unchanged.
            if (languages[i].language.equals(currentLanguage, ignoreCase = true)) {
                // This is the same pair of values that selectLanguage applies to the highlighted
                // item; 1 and 5 below are its unselected pair.
                layout.colorMode = 2
                textView.colorMode = 0
            } else {
                layout.colorMode = 1
                textView.colorMode = 5
            }

            languageView.setOnClickListener {
                selectLanguage(languages[i].language)
            }
        }

        // Reports whatever code is selected at this moment, then closes the sheet.
        findViewById<View>(Id.buttonConfirm).setOnClickListener {
            onSelect(currentLanguage)
            dismiss()
        }

        findViewById<View>(Id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Every call comes from an item click with a code from the list, so the lookup finds a view.
     * Any other code would throw at the non-null assertion.
     */
    private fun selectLanguage(locale: String) {
        val selectedView = languageViews[locale]!!
        currentLanguage = locale
        // Resets every item to unselected first, so only the tapped one ends up highlighted.
        for (view in languageViews.values) {
            val normal = view.findViewById<ThemeRectRelativeLayout>(Id.languageItemBg)
            val text = view.findViewById<ThemeTextView>(Id.languageItemText)
            normal.colorMode = 1
            text.colorMode = 5
        }
        val select = selectedView.findViewById<ThemeRectRelativeLayout>(Id.languageItemBg)
        val text = selectedView.findViewById<ThemeTextView>(Id.languageItemText)
        select.colorMode = 2
        text.colorMode = 0
    }
}
