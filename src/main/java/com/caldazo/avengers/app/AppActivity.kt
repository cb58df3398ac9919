/*
 * Shows the app manager screen, a ViewPager of three AppListFragment pages driven by AppAdapter
 * and linked to a ScrollTabLayout. Each tab title is a localized label followed by the number of
 * packages DeviceManager returns for that tab's scope, for example "User apps 42".
 */
package com.caldazo.avengers.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.ThemeActivity
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.view.tab.ScrollTabLayout

class AppActivity : ThemeActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityApp)
        findViewById<View>(ResourceIds.back).setOnClickListener { finish() }
        findViewById<TextView>(ResourceIds.title).text = "APP MANAGER"
        val adapter = AppAdapter(supportFragmentManager)
        // The limit equals the tab count (3), which is more than the two neighbours any page can
        // have, so all three fragments stay alive.
        val pager = findViewById<ViewPager>(ResourceIds.viewPager).also {
            it.adapter = adapter
            // don't destroy fragment when invisible
            it.offscreenPageLimit = AppAdapter.AppTabs.entries.size
        }
        findViewById<ScrollTabLayout>(ResourceIds.tabLayout).also {
            it.setup(pager, adapter)
            val titles = ArrayList<String>()
            // Scopes 0, 1 and 2 match the app_scope values AppAdapter gives the USER, SYSTEM and
            // ALL pages, and the titles must be added in that same order.
            titles.add(getString(StringRes.userApps) + " " + DeviceManager.getPackages(0).size)
            titles.add(getString(StringRes.systemApps) + " " + DeviceManager.getPackages(1).size)
            titles.add(getString(StringRes.allApps) + " " + DeviceManager.getPackages(2).size)
            it.setTabName(titles)
        }
    }

    /**
     * Light and dark mode both use ThemeManager.primaryTextColor.
     */
    override fun getLightModeColor(): Int {
        return ThemeManager.primaryTextColor
    }

    override fun getDarkModeColor(): Int {
        return ThemeManager.primaryTextColor
    }
}
