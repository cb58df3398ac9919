/*
 * Drives the settings panel for the home-app floating window: it shows the icon of the app
 * assigned to each slot and lets the user pick a new app from a popup list. A tap on a slot button
 * opens PopEntry for the slot number in the button's tag. Tapping a row there calls
 * FloatingViewModel.setAppPackage, which stores the package and updates that slot's appN LiveData.
 * The observers registered in bindModel then call showEntryIcon, which redraws the icon in this
 * panel and in the FloatingHomeApp window when that window exists.
 */
package com.caldazo.avengers.floating.presenter

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldazo.floating.clock.timer.R
import app.resources.DrawableIds
import app.model.ModelItem
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.FloatingViewModel
import com.caldazo.avengers.floating.window.FloatingHomeApp
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.common.ColorViewPresenter
import com.caldazo.walkr.popup.PopBase
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.presenter.PresenterBinder
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.LiveDataUtil
import com.caldazo.walkr.util.ViewUtil
import com.caldazo.walkr.view.RoundImageView
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.launch

class FloatingHomeAppPresenter : HomeEntryPresenterBase() {
    override val preferenceKey: String
        get() = "key_floating_home_app"
    override val floatingClass: Class<*>
        get() = FloatingHomeApp::class.java
    /**
     * If the FloatingHomeApp window is not shown, getView yields null and the let block is
     * skipped.
     */
    override fun refreshFloatingView() {
        FloatingManager.getView(FloatingHomeApp::class.java)?.let { FloatingControls.applyHomeAppTheme(it) }
    }

    override fun bindModel(model: ModelItem) {
        super.bindModel(model)
        val entryModel = pContext.getViewModel(FloatingViewModel::class.java)
        // The it!! means a null slot value throws instead of clearing the icon, so every observed
        // appN must hold a string, possibly empty.
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app1) { updateEntry1Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app2) { updateEntry2Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app3) { updateEntry3Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app4) { updateEntry4Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app6) { updateEntry6Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app7) { updateEntry7Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app8) { updateEntry8Icon(it!!) }
        LiveDataUtil.observe(pContext.lifecycleOwner, createJob(), entryModel.app9) { updateEntry9Icon(it!!) }

        // The button ids run from tb_entry_1 to tb_entry_8 while the slots are 1..4 and 6..9, so
        // the slot number does not come from the id; onEntryClick reads it from each button's tag.
        listOf(
            R.id.tb_entry_1, R.id.tb_entry_2, R.id.tb_entry_3, R.id.tb_entry_4,
            R.id.tb_entry_5, R.id.tb_entry_6, R.id.tb_entry_7, R.id.tb_entry_8
        ).forEach { id ->
            rootView.findViewById<View>(id).setOnClickListener { onEntryClick(it) }
        }
    }

    private fun updateEntry1Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_1, R.id.icon_entry_1) }
    private fun updateEntry2Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_2, R.id.icon_entry_2) }
    private fun updateEntry3Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_3, R.id.icon_entry_3) }
    private fun updateEntry4Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_4, R.id.icon_entry_4) }
    private fun updateEntry6Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_6, R.id.icon_entry_6) }
    private fun updateEntry7Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_7, R.id.icon_entry_7) }
    private fun updateEntry8Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_8, R.id.icon_entry_8) }
    private fun updateEntry9Icon(pkg: String) { showEntryIcon(pkg, R.id.riv_entry_9, R.id.icon_entry_9) }

    /**
     * An empty package clears the bitmap in both views and shows the empty placeholder. Otherwise
     * the placeholder switches to the default icon at once, and the app's bitmap is filled in
     * later, when loadAppInfo calls back.
     */
    private fun showEntryIcon(pkg: String, rivId: Int, themeIconId: Int) {
        if (pkg.isEmpty()) {
            rootView.findViewById<RoundImageView>(rivId).setImageDrawable(null)
            // Also update home floating window if shown
            FloatingManager.getView(FloatingHomeApp::class.java)?.findViewById<RoundImageView>(rivId)?.setImageDrawable(null)
            rootView.findViewById<ThemeIcon>(themeIconId).imageResId = DrawableIds.emptyIcon
        } else {
            pContext.scope.launch {
                DeviceManager.loadAppInfo(pkg) { app ->
                    rootView.findViewById<RoundImageView>(rivId).setImageBitmap(app.icon)
                    // The floating window is looked up inside the callback, so a window that opens
                    // while the icon loads still receives the bitmap.
                    FloatingManager.getView(FloatingHomeApp::class.java)?.findViewById<RoundImageView>(rivId)?.setImageBitmap(app.icon)
                }
            }
            rootView.findViewById<ThemeIcon>(themeIconId).imageResId = DrawableIds.defaultIcon
        }
    }

    private fun onEntryClick(view: View) {
        // The tag must be a String holding a number, e.g. "6" gives slot 6. A non-String tag
        // throws ClassCastException, and a non-numeric one throws NumberFormatException.
        val index = (view.tag as String).toInt()
        val pop = PopEntry(view.context, index)
        pop.show(pContext.activity, view)
    }

    /**
     * Lists the packages from DeviceManager.getAppPackages for one slot; entryIndex travels with
     * each row so the chosen package is stored under that slot.
     */
    private class PopEntry(context: Context, private val entryIndex: Int) : PopBase(context) {
        private val adapter = PopEntryAdapter()

        override fun getLayoutId(): Int {
            return R.layout.pop_entry
        }

        override fun onViewInflated() {
            findViewById<WRecyclerView>(R.id.pop_entry_rv).apply {
                adapter = this@PopEntry.adapter
                layoutManager = LinearLayoutManager(this@PopEntry.context)
            }

            // Type 0 is an app row, type 1 a spacer between rows
            val items = mutableListOf<ModelItem>()
            DeviceManager.getAppPackages(context).forEach {
                // App rows carry the package, the slot index and this popup as arg1 to arg3, which
                // AppPresenter reads back in that order.
                items.add(ModelItem(0, it, entryIndex, this))
                items.add(ModelItem(1, DensityUtil.toPxInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))))
            }
            // Drops the trailing spacer so spacers sit only between rows: 3 packages give 6 items,
            // trimmed to app, spacer, app, spacer, app; with no packages the list stays empty and
            // nothing is removed.
            if (items.isNotEmpty()) {
                items.removeAt(items.size - 1)
            }

            adapter.setItems(items)
        }

        class PopEntryAdapter : WRecyclerView.PresenterAdapter() {
            /**
             * Any viewType other than 0 gets the item_color layout with ColorViewPresenter, which
             * is how the spacer items are drawn.
             */
            override fun createPresenter(parent: ViewGroup, viewType: Int): PresenterBinder = if (viewType == 0) {
                PresenterBinder(ViewUtil.inflate(parent, R.layout.item_app)).addToRoot(AppPresenter())
            } else {
                PresenterBinder(ViewUtil.inflate(parent, R.layout.item_color)).addToRoot(ColorViewPresenter())
            }
        }

        class AppPresenter : Presenter() {
            override fun bindModel(model: ModelItem) {
                val packageName = model?.arg1 as String
                val index = model.arg2 as Int
                val pop = model.arg3 as PopBase

                // The selected marker is hidden on every bind, because a row view may be rebound
                // to a different package.
                rootView.findViewById<View>(R.id.item_app_selected).visibility = View.GONE

                val itemName = rootView.findViewById<ThemeTextView>(R.id.item_app_name)
                DeviceManager.loadAppInfo(packageName) {
                    rootView.findViewById<RoundImageView>(R.id.item_app_icon).setImageBitmap(it.icon)
                    itemName.text = it.name
                }

                // Highlights the row and saves the choice through setAppPackage, which persists it
                // and updates the appN LiveData that bindModel observes; then it asks the popup to
                // hide.
                rootView.setOnClickListener {
                    rootView.findViewById<ThemeRectRelativeLayout>(R.id.item_app_bg).colorMode = 2
                    itemName.colorMode = 0
                    rootView.findViewById<View>(R.id.item_app_selected).visibility = View.VISIBLE
                    pContext.getViewModel(FloatingViewModel::class.java).setAppPackage(index, packageName)
                    pop.scheduleHide()
                }
            }
        }
    }
}
