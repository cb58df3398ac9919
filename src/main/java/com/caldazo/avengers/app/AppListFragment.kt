/*
 * Fills one app-list page with cards for the packages in the scope given by the "app_scope"
 * argument (0, 1 or 2 from AppAdapter). The list is an optional ad card, then an app card and a
 * space item for each package, then a 120dp bottom space. A receiver registered in onRecyclerSetup
 * and removed in onDestroyView listens for package removals, refreshes DeviceManager and rebuilds
 * the list.
 */
package com.caldazo.avengers.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.util.TypedValue
import adapter.CardAdapter
import adapter.FloatingItemFactory
import app.model.ModelItem
import app.resources.LayoutRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.BaseListFragment
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

open class AppListFragment : BaseListFragment() {

    override fun createAdapter(): WRecyclerView.PresenterAdapter {
        return CardAdapter()
    }

    /**
     * The "package" data scheme is needed for the filter to match package broadcasts, because they
     * carry a package: URI.
     */
    override fun onRecyclerSetup() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        context?.registerReceiver(uninstallReceiver, filter)
    }

    override fun onViewsReady() {
        val list = ArrayList<ModelItem>()
        val scopeIndex = requireArguments().getInt("app_scope")
        // The ad card is added only when getAdUnitId returns non-null; otherwise the list starts
        // with the first app.
        getAdUnitId()?.let {
            list.add(ModelItem(AppConstants.adItemType, AdModel(
                1,
                it,
                LayoutRes.adLayout,
                true,
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
                0,
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            )))
        }
        // Each app card gets 16dp values and each following space gets 10dp, 82dp and 16dp, all
        // converted with the system display metrics.
        DeviceManager.getPackages(scopeIndex).forEach {
            list.add(ModelItem(FloatingItemFactory.appItemType, it.packageName,
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            ))
            list.add(ModelItem(FloatingItemFactory.spaceItemType,
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)),
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82f, Resources.getSystem().displayMetrics)),
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            ))
        }
        // Removes the last item, which is the trailing space when at least one package was added.
        if (list.isNotEmpty()) list.removeAt(list.size - 1)
        // The bottom space is appended in every case, even when no packages were found.
        list.add(ModelItem(AppConstants.bottomSpaceType, DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics))))
        adapter.setItems(list)
    }

    private val uninstallReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_PACKAGE_REMOVED == intent.action) {
                // DeviceManager is refreshed before the list is rebuilt, so getPackages no longer
                // returns the removed package; setItems then replaces the whole list.
                DeviceManager.refresh()
                onViewsReady()
            }
        }
    }

    private fun getAdUnitId(): String? {
        // The result depends only on the running app's package name; when the fragment is
        // detached, context is null and the result is null.
        return if (context?.packageName == "com.caldazo.hulk") {
            "ca-app-pub-0000000000000000/0000000000"
        } else {
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onRecyclerSetup, so the receiver is not left registered
        // after the view is gone.
        context?.unregisterReceiver(uninstallReceiver)
    }

    companion object
}
