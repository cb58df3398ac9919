/*
 * Adds a selection toggle to the garbage item row. The toggle state lives in the shared list of
 * selected ids held by DataStore. The icon observes that list, and a click replaces the list with
 * a copy that has this item's id added or removed. The icon changes only through the observer,
 * never directly from the click.
 */
package app.presenter.device

import android.view.View
import app.data.DataStore
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.util.LiveDataObserver

class SelectableAppPresenter : GarbageItemPresenter() {
    override fun bindModel(model: ModelItem) {
        super.bindModel(model)
        val garbageItem = model.arg1 as DeviceManager.Garbage
        val imgSelect = view.findViewById<ThemeIcon>(ResourceIds.itemSelectIcon)
        // The observer is tied to the owner and a job from createJob, and it re-runs whenever the
        // selected ids change.
        LiveDataObserver.observeTracked(
            pContext.getOwner(), createJob(),
            pContext.getModel(DataStore::class.java).getSelectedIds()
        ) {
            var resId = DrawableIds.iconUnselected
            if (it.contains(garbageItem.id)) resId = DrawableIds.iconSelected
            imgSelect.imageResId = resId
        }

        val viewSelect = view.findViewById<View>(ResourceIds.itemSelect)
        viewSelect.visibility = View.VISIBLE
        // Toggle this item's id in the selected list
        viewSelect.setOnClickListener {
            // The current list is copied so that a new list is assigned. The value must already be
            // non-null, or the !! throws. For example, clicking item "b" turns ["a","b"] into
            // ["a"].
            val set = ArrayList<String>(pContext.getModel(DataStore::class.java).getSelectedIds().value!!)
            if (set.contains(garbageItem.id)) {
                set.remove(garbageItem.id)
            } else {
                set.add(garbageItem.id)
            }
            pContext.getModel(DataStore::class.java).getSelectedIds().value = set
        }
    }
}
