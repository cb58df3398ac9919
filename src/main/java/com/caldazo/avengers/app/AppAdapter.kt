/*
 * Maps the three AppTabs entries to pages. Each position gives a title, a tab icon and a new
 * AppListFragment whose "app_scope" argument is 0, 1 or 2 for USER, SYSTEM or ALL. A position
 * outside 0..2 throws IndexOutOfBoundsException when entries is indexed.
 */
package com.caldazo.avengers.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.resources.DrawableIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.MarvelApp
import com.caldazo.walkr.view.tab.ScrollTabLayout

class AppAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm), ScrollTabLayout.TabAdapter {

    enum class AppTabs {
        USER, SYSTEM, ALL
    }

    override fun getPageTitle(position: Int): String {
        return when (AppTabs.entries[position]) {
            AppTabs.USER -> MarvelApp.instance.getString(StringRes.userApps)
            AppTabs.SYSTEM -> MarvelApp.instance.getString(StringRes.systemApps)
            AppTabs.ALL -> MarvelApp.instance.getString(StringRes.allApps)
        }
    }

    override fun getPageIconRes(position: Int): Int {
        return when (AppTabs.entries[position]) {
            AppTabs.USER -> DrawableIds.tabIconUser
            AppTabs.SYSTEM -> DrawableIds.tabIconSystem
            AppTabs.ALL -> DrawableIds.tabIconAll
        }
    }

    /**
     * getCount and getItemCount both return the entry count (3) and must stay equal.
     */
    override fun getCount(): Int {
        return AppTabs.entries.size
    }

    override fun getItemCount(): Int {
        return AppTabs.entries.size
    }

    /**
     * A fresh fragment is created for each call. The boxed Int stored with putSerializable is read
     * back by AppListFragment with getInt.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = AppListFragment()
        val bundle = Bundle()
        when (AppTabs.entries[position]) {
            AppTabs.USER -> bundle.putSerializable("app_scope", 0)
            AppTabs.SYSTEM -> bundle.putSerializable("app_scope", 1)
            AppTabs.ALL -> bundle.putSerializable("app_scope", 2)
        }
        fragment.arguments = bundle
        return fragment
    }

}
