/*
 * Shows the running user-installed apps with their combined memory size, lets the user select
 * them, and on confirmation opens each selected app's settings page. onSetupViews first binds a
 * banner ad when the package name has an ad unit. It then loads the running apps in a coroutine,
 * fills the adapter, and wires the select and clean buttons to the packages value held in a
 * DataStore obtained from ViewModelProvider. The observer on that value keeps the select button
 * label in step with the selection.
 */
package com.caldazo.avengers.memory

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.caldazo.avengers.MarvelApp
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.BaseListActivity
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.presenter.PresenterBinder
import com.caldazo.walkr.presenter.PresenterStoreOwner
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.view.WRecyclerView
import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.ValueFormatter
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import app.data.DataStore
import kotlin.math.roundToInt

class MemoryCleanActivity : BaseListActivity() {

    override fun getLayoutId(): Int = R.layout.activity_memory_clean
    override fun getLightModeColor(): Int = ThemeManager.primaryTextColor
    override fun getDarkModeColor(): Int = ThemeManager.primaryTextColor

    override fun createAdapter(): WRecyclerView.PresenterAdapter = CardAdapter()

    override fun onSetupViews() {
        // The ad container is bound only for the three package names matched in getAdUnitId;
        // otherwise it stays empty.
        val adUnitId = getAdUnitId()
        if (adUnitId != null) {
            val adPresenter = PresenterBinder(findViewById(R.id.ad_container))
                .addToRoot(MarvelApp.instance.createPresenter())

            adPresenter.bindAll(ModelItem(AppConstants.code5, AdModel(
                    1,
                    adUnitId,
                    R.layout.ad_banner,
                    true,
                    0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                        Resources.getSystem().displayMetrics).roundToInt(),
                    0,
                    0
                )
            ))
        }

        // The block starts once the lifecycle reaches at least CREATED and suspends while it is
        // below that.
        lifecycleScope.launchWhenCreated {
            val data = DeviceManager.getRunningApps()
            // The total covers every running app, system apps included, although system apps are
            // dropped from the list below; for example, apps of 100 and 200 give 300.0.
            val totalSize = data.sumOf { it.memorySize }.toDouble()
            findViewById<ThemeTextView>(R.id.memory_size).text = ValueFormatter.formatSizeValue(totalSize)
            findViewById<ThemeTextView>(R.id.memory_unit).text = ValueFormatter.getSizeUnit(totalSize)

            val list = ArrayList<ModelItem>()
            val packageManager = MarvelApp.instance.packageManager
            // Holds the package names of exactly the rows shown, so its size is the size of the
            // selection when everything is selected.
            val appPackageList = ArrayList<String>()
            data.forEach { packageBean ->
                try {
                    // If the lookup throws, the row is skipped and the package is not selectable.
                    val appInfo = packageManager.getApplicationInfo(packageBean.packageName,
                        PackageManager.GET_META_DATA)
                    // only user-installed apps are listed
                    if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                        appPackageList.add(packageBean.packageName)
                        list.add(ModelItem(FloatingItemFactory.createAppItem(), packageBean))
                    }
                } catch (ignored: Exception) {
                }
            }
            adapter.setItems(list)

            // Typing the activity as Any lets the is-check compile; if it is a
            // PresenterStoreOwner, the DataStore comes from its store, otherwise from the
            // activity's default store.
            val owner: Any = this@MemoryCleanActivity
            (if (owner is PresenterStoreOwner) {
                ViewModelProvider(this@MemoryCleanActivity, owner.store)
            } else {
                ViewModelProvider(this@MemoryCleanActivity)
            }).get(DataStore::class.java).apply {
                packages.observe(this@MemoryCleanActivity) {
                    // Only the sizes are compared: with 5 listed apps, a selection of 5 shows
                    // unselect_all and a selection of 3 shows select_all.
                    findViewById<TextView>(R.id.select_text).text = if (it.size == appPackageList.size) {
                        getString(R.string.unselect_all)
                    } else {
                        getString(R.string.select_all)
                    }
                }

                findViewById<View>(R.id.select_button).setOnClickListener {
                    // Toggles by size: when everything is selected it clears to an empty list;
                    // otherwise it assigns appPackageList itself. packages must already hold a
                    // list here, or !! throws.
                    packages.value = if (packages.value!!.size == appPackageList.size) {
                        arrayListOf()
                    } else {
                        appPackageList
                    }
                }
                findViewById<View>(R.id.clean_button).setOnClickListener {
                    // start to clean
                    packages.value!!.apply {
                        // With nothing selected, only an informational dialog without a cancel
                        // button is shown.
                        if (isEmpty()) {
                            val dialog = MessageDialog(message = getString(R.string.dialog_msg_unselected), showCancel = false)
                            dialog.setListener(DismissDialogListener(dialog))
                            dialog.showIn(this@MemoryCleanActivity)
                        } else {
                            val dialog = MessageDialog(message = getString(R.string.dialog_msg_memory))
                            // Inside apply, this is the selected package list, which the listener
                            // walks on confirmation.
                            dialog.setListener(ClearPackagesDialogListener(this, this@MemoryCleanActivity, dialog))
                            dialog.showIn(this@MemoryCleanActivity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps this build's package name to its ad unit id; any other package gets null and no ad.
     */
    private fun getAdUnitId(): String? {
        return when (packageName) {
            "com.caldazo.captain" -> "ca-app-pub-0000000000000000/0000000001"
            "com.caldazo.hulk" -> "ca-app-pub-0000000000000000/0000000002"
            "com.caldazo.stark" -> "ca-app-pub-0000000000000000/0000000003"
            else -> null
        }
    }
}
