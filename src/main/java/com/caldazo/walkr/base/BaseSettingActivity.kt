/*
 * Base settings screen: onCreate inflates the layout, titles the toolbar, and fills a vertical
 * list with the subclass's setting items, framed by spacer header and footer rows. Both theme
 * color hooks return the primary text color.
 */
package com.caldazo.walkr.base

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.ModelItem
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeToolbar
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.floating.clock.timer.R.id as Id
import app.resources.LayoutRes as Layout
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.walkr.util.DensityUtil

abstract class BaseSettingActivity : ThemeActivity() {

    protected abstract fun getSettingItems(): List<ModelItem>

    protected abstract fun createAdapter(): WRecyclerView.PresenterAdapter

    /**
     * The adapter is created on first access, which happens when it is attached in onCreate, so
     * createAdapter must not rely on state set after that point.
     */
    protected val adapter: WRecyclerView.PresenterAdapter by lazy { createAdapter() }

    protected open fun getLayoutId(): Int {
        return Layout.settingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        val toolbar = findViewById<ThemeToolbar>(Id.toolbar)
        toolbar.setTitle(getString(StringRes.title))

        val recyclerView = findViewById<WRecyclerView>(Id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The header and footer are TYPE_SPACE items whose value is 16 dp and 8 dp, converted with
        // the system display metrics and then passed through DensityUtil.toPixelInt.
        adapter.setHeader(ModelItem(
                AppConstants.TYPE_SPACE, DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16f, Resources.getSystem().displayMetrics)), null, 4))
        adapter.setFooter(ModelItem(
                AppConstants.TYPE_SPACE, DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8f, Resources.getSystem().displayMetrics)), null, 4))
        adapter.setItems(getSettingItems())
    }

    override fun getLightModeColor(): Int {
        return ThemeManager.primaryTextColor
    }

    /**
     * Dark mode uses the same color as light mode.
     */
    override fun getDarkModeColor(): Int {
        return ThemeManager.primaryTextColor
    }
}
