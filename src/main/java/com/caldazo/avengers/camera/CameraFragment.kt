/*
 * Builds the camera screen's card list after the fragment reaches CREATED. It walks each info
 * group from DeviceManager.loadInfoGroups and turns each entry into a title, info or info-end row
 * according to its type. It then hands the finished flat list to the CardAdapter in one setItems
 * call. Every spacer is a dp value converted with the system display metrics, so it follows the
 * device density, not the fragment's own context.
 */
package com.caldazo.avengers.camera

import adapter.CardAdapter
import adapter.FloatingItemFactory
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.lifecycleScope
import app.model.ModelItem
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.BaseListFragment
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

/**
 * Lists device info groups as cards: each group's rows in order, then a 16dp gap, with a final
 * bottomPadding spacer at the end.
 */
class CameraFragment : BaseListFragment() {
    /**
     * 30dp converted at system density and passed through DensityUtil.roundPx; at a density of 2.0
     * applyDimension gives 60f before rounding. Other classes can read it, but only this class can
     * change it.
     */
    var bottomPadding = DensityUtil.roundPx(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
        )
    )
        private set

    override fun createAdapter(): WRecyclerView.PresenterAdapter {
        return CardAdapter()
    }

    override fun onViewsReady() {
        // launchWhenCreated runs the block only while the lifecycle is at least CREATED and
        // cancels it with the fragment's lifecycle scope.
        lifecycleScope.launchWhenCreated {
            val items = mutableListOf<ModelItem>()
            DeviceManager
                .loadInfoGroups(requireContext())
                .forEach { infos ->
                    infos.forEach {
                        // Type 0 starts a section with a title followed by a 6dp gap, and type 1
                        // gives an INFO row. Any other type value falls through to an INFO_END
                        // row.
                        when (it.type) {
                            0 -> {
                                items.add(ModelItem(FloatingItemFactory.TITLE, it.name))
                                items.add(
                                    ModelItem(
                                        AppConstants.SPACE,
                                        DensityUtil.roundPx(
                                            TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                6f,
                                                Resources.getSystem().displayMetrics
                                            )
                                        )
                                    )
                                )
                            }
                            1 -> items.add(
                                ModelItem(
                                    FloatingItemFactory.INFO,
                                    it.value,
                                    it.name
                                )
                            )
                            else -> items.add(
                                ModelItem(
                                    FloatingItemFactory.INFO_END,
                                    it.value,
                                    it.name
                                )
                            )
                        }
                    }

                    // A 16dp gap follows every group, even an empty one. An empty group list
                    // leaves only the bottom spacer.
                    items.add(
                        ModelItem(
                            AppConstants.SPACE,
                            DensityUtil.roundPx(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    16f,
                                    Resources.getSystem().displayMetrics
                                )
                            )
                        )
                    )
                }

            items.add(ModelItem(AppConstants.SPACE, bottomPadding))

            // The list is set in one call, so the adapter never receives a partly built list.
            adapter.setItems(items)
        }
    }
}
