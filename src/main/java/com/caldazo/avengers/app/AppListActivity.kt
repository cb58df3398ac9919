/*
 * Shows a vertical list of cards for package names passed in the "PACKAGE_NAMES" extra. Each
 * package becomes an app item followed by a space item, and the final space is dropped so the list
 * ends on an app.
 */
package com.caldazo.avengers.app

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.CardAdapter
import adapter.FloatingItemFactory
import app.model.ModelItem
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.walkr.base.SwipeActivity
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

class AppListActivity : SwipeActivity() {

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // A missing extra makes the !! throw NullPointerException.
        val packageList = intent.getStringArrayListExtra("PACKAGE_NAMES")!!
        val adapter = CardAdapter()
        findViewById<WRecyclerView>(ResourceIds.recyclerView).also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
        }
        val itemList = ArrayList<ModelItem>()
        packageList.forEach {
            itemList.add(ModelItem(FloatingItemFactory.appItemType, it))
            // The 10dp and 66dp values are converted to pixels using the system display metrics,
            // not this activity's resources.
            itemList.add(ModelItem(FloatingItemFactory.spaceItemType,
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)),
                DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66f, Resources.getSystem().displayMetrics))
            ))
        }
        // For example, 2 packages give 4 items, and removing the last leaves 3. An empty list
        // stays empty.
        if (itemList.isNotEmpty()) itemList.removeAt(itemList.size - 1)
        adapter.setItems(itemList)
    }

    override fun getContentLayout(): Int {
        return LayoutRes.activityAppList
    }

    companion object
}
