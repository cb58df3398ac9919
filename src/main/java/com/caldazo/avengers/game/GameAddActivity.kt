/*
 * Fills the game-selection list with installed apps, each as a text row followed by a 10dp space
 * row. Apps saved as game packages come first, in their saved order, and all other installed apps
 * follow. A spacer item built from 16dp and two 6dp values separates the two groups. All row
 * models go to CardAdapter in one setItems call.
 */
package com.caldazo.avengers.game

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.SettingsRepo
import app.model.ModelItem
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.SwipeActivity
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

class GameAddActivity : SwipeActivity() {

    companion object {}

    override fun getContentLayout(): Int = LayoutRes.GAME_ADD

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val listAdapter = CardAdapter()
        findViewById<WRecyclerView>(ResourceIds.GAME_ADD_LIST).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(this@GameAddActivity)
        }
        val allPkgs = DeviceManager.getInstalledApps(this)
        val items = mutableListOf<ModelItem>()
        // Scanning the installed apps for each saved package keeps the saved order and skips saved
        // packages that are no longer installed.
        SettingsRepo.getGamePackages().forEach { pkg ->
            for (pkgName in allPkgs) {
                if (pkgName == pkg) {
                    items.add(ModelItem(FloatingItemFactory.textItemType(), pkgName))
                    items.add(ModelItem(AppConstants.spaceType(), DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))))
                }
            }
        }
        if (items.isNotEmpty()) {
            // The last item here is a 10dp space; swapping it for the spacer makes the game group
            // end with the section gap instead.
            items.removeAt(items.size - 1)
            items.add(ModelItem(FloatingItemFactory.spacerItemType(), DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)), DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)), DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics))))
        }
        allPkgs.forEach { pkg ->
            if (!SettingsRepo.isGamePackage(pkg)) {
                items.add(ModelItem(FloatingItemFactory.textItemType(), pkg))
                items.add(ModelItem(AppConstants.spaceType(), DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics))))
            }
        }
        // Drops the final item: the last 10dp space when a non-game app was added, otherwise the
        // spacer from the first group.
        if (items.isNotEmpty()) {
            items.removeAt(items.size - 1)
        }
        listAdapter.setItems(items)
    }
}
