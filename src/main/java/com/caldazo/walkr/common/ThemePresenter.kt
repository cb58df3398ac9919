/*
 * Binds a row of six theme circles: bindModel looks them up, wires each to one shared click
 * listener and checks the circle of the current theme. A click maps the view id to a theme name;
 * if it differs from ThemeManager's current name, a ripple plays, the name is stored through
 * AppSettings, ThemeManager is refreshed and the check mark moves. The lateinit circle fields are
 * set only in bindModel, so applyTheme and updateCheckState must not run before the first bind.
 */
package com.caldazo.walkr.common

import android.view.View
import app.model.ModelItem
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.view.CircleCheckView
import com.caldazo.walkr.view.RippleAnimation
import com.caldazo.floating.clock.timer.R.id as Id

class ThemePresenter : Presenter() {
    private lateinit var themePurple: CircleCheckView
    private lateinit var themeGreen: CircleCheckView
    private lateinit var themeBlue: CircleCheckView
    private lateinit var themeYellow: CircleCheckView
    private lateinit var themeRed: CircleCheckView
    private lateinit var themeOrange: CircleCheckView
    /**
     * One listener instance serves all six circles; onThemeClicked tells them apart by view id.
     */
    private val clickListener = View.OnClickListener { onThemeClicked(this@ThemePresenter, it) }

    private fun applyTheme(themeName: String) {
        // The name is stored before ThemeManager.refresh() runs, then the marks are moved to the
        // same name.
        AppSettings.setTheme(themeName)
        ThemeManager.refresh()
        updateCheckState(themeName)
    }

    /**
     * Clears all six marks first so at most one stays checked; a name outside the six leaves none
     * checked.
     */
    private fun updateCheckState(themeName: String) {
        themePurple.setCheck(false)
        themeGreen.setCheck(false)
        themeBlue.setCheck(false)
        themeYellow.setCheck(false)
        themeRed.setCheck(false)
        themeOrange.setCheck(false)
        when (themeName) {
            "theme_purple" -> themePurple.setCheck(true)
            "theme_green" -> themeGreen.setCheck(true)
            "theme_blue" -> themeBlue.setCheck(true)
            "theme_yellow" -> themeYellow.setCheck(true)
            "theme_red" -> themeRed.setCheck(true)
            "theme_orange" -> themeOrange.setCheck(true)
        }
    }

    override fun bindModel(model: ModelItem) {
        themePurple = view.findViewById(Id.themePurple)
        themeGreen = view.findViewById(Id.themeGreen)
        themeBlue = view.findViewById(Id.themeBlue)
        themeYellow = view.findViewById(Id.themeYellow)
        themeRed = view.findViewById(Id.themeRed)
        themeOrange = view.findViewById(Id.themeOrange)

        themePurple.setOnClickListener(clickListener)
        themeGreen.setOnClickListener(clickListener)
        themeBlue.setOnClickListener(clickListener)
        themeYellow.setOnClickListener(clickListener)
        themeRed.setOnClickListener(clickListener)
        themeOrange.setOnClickListener(clickListener)
        // Marks the name ThemeManager currently reports.
        updateCheckState(ThemeManager.themeName)
    }

    companion object {
        private fun onThemeClicked(presenter: ThemePresenter, view: View) {
            // Any other view id falls back to the green theme
            var themeName = "theme_green"
            when (view.id) {
                Id.themePurple -> themeName = "theme_purple"
                Id.themeGreen -> themeName = "theme_green"
                Id.themeBlue -> themeName = "theme_blue"
                Id.themeYellow -> themeName = "theme_yellow"
                Id.themeRed -> themeName = "theme_red"
                Id.themeOrange -> themeName = "theme_orange"
            }
            // Tapping the circle of the active theme does nothing; for example, tapping blue while
            // theme_blue is current skips the ripple and the refresh.
            if (themeName != ThemeManager.themeName) {
                // The ripple starts from the clicked circle before the theme change is applied.
                RippleAnimation.from(view).setDuration(800).start()
                presenter.applyTheme(themeName)
            }
        }
    }
}
