/*
 * Builds the CPU screen as one flat card list in a fixed order: an optional ad, a chip section,
 * memory figures and a per-core grid. It then passes the list to the CardAdapter in one setItems
 * call. onRecyclerSetup installs a two-span MixedLayoutManager that reads the adapter's items to
 * decide span widths, so it relies on the same adapter that onViewsReady fills. The CPU-info
 * action row loads its text only when tapped.
 */
package com.caldazo.avengers.cpu

import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.ValueFormatter
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.lifecycleScope
import app.model.ModelItem
import app.resources.LayoutRes
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.sheet.SheetTextInfo
import com.caldazo.walkr.base.BaseListFragment
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.presenter.MixedLayoutManager
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

class CpuFragment : BaseListFragment() {

    /**
     * 30dp at system density, passed through DensityUtil.roundPx and appended as the final spacer
     * row.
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

    override fun onRecyclerSetup() {
        // Two spans per row, and each CORE_ITEM takes one span. With 8 cores the items fill 4
        // rows; with 5 cores the last row is half empty.
        recyclerView.layoutManager = object : MixedLayoutManager(context, 2, adapter) {
            // Only per-core items share a row; everything else spans the full width.
            override fun isFullSpan(position: Int): Boolean {
                // A position with no item also returns true, since null differs from CORE_ITEM.
                return adapter.getItemAt(position)?.modelType != FloatingItemFactory.CORE_ITEM
            }
        }
    }

    override fun onViewsReady() {
        lifecycleScope.launchWhenCreated {
            val items = mutableListOf<ModelItem>()

            // The ad row is added only when resolveAdUnitId returns non-null. Otherwise the list
            // starts with the chip title.
            val adUnitId = resolveAdUnitId()
            if (adUnitId != null) {
                // Margins are 16dp left and right, 0 top and 8dp bottom, each in whole pixels at
                // system density.
                items.add(
                    ModelItem(
                        AppConstants.AD,
                        AdModel(
                            2,
                            adUnitId,
                            LayoutRes.ad_item,
                            true,
                            DensityUtil.roundPx(
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
                            ),
                            0,
                            DensityUtil.roundPx(
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
                            ),
                            DensityUtil.roundPx(
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
                            )
                        )
                    )
                )
            }

            items.add(ModelItem(FloatingItemFactory.TITLE, DeviceManager.getChipName()))
            items.add(ModelItem(FloatingItemFactory.INFO, getString(StringRes.cpu_model), DeviceManager.getCpuModel()))
            // The core count shown here and the number of CORE_ITEM rows built further down come
            // from separate getCoreCount calls.
            items.add(ModelItem(FloatingItemFactory.INFO, getString(StringRes.core_count), DeviceManager.getCoreCount().toString()))
            items.add(ModelItem(FloatingItemFactory.INFO_END, getString(StringRes.cpu_arch), DeviceManager.getCpuArch()))
            items.add(
                ModelItem(
                    FloatingItemFactory.INFO_END,
                    getString(StringRes.core_frequencies),
                    ValueFormatter.formatCoreFrequencies(DeviceManager.loadCoreFrequencies())
                )
            )
            items.add(
                ModelItem(
                    FloatingItemFactory.ACTION,
                    getString(StringRes.cpu_info),
                    {
                        // This runs on tap, not while the list is built. It starts a new coroutine
                        // that reads the CPU info text and shows it in a sheet. requireContext and
                        // requireActivity throw if the fragment has detached by then.
                        lifecycleScope.launchWhenCreated {
                            val sheet = SheetTextInfo(
                                requireContext(),
                                DeviceManager.loadCpuInfoText()
                            )
                            sheet.show(requireActivity())
                        }
                    }
                )
            )

            items.add(
                ModelItem(
                    AppConstants.SPACE,
                    DensityUtil.roundPx(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        )
                    )
                )
            )

            // The divider sits after the chip section's 16dp gap and before the memory title. The
            // memory section gets only a gap before the cores title.
            items.add(ModelItem(FloatingItemFactory.DIVIDER))

            items.add(ModelItem(FloatingItemFactory.TITLE, getString(StringRes.memory)))
            items.add(ModelItem(FloatingItemFactory.INFO, getString(StringRes.memory_total), DeviceManager.getMemoryTotal()))
            items.add(ModelItem(FloatingItemFactory.INFO, getString(StringRes.memory_available), DeviceManager.getMemoryAvailable()))
            items.add(ModelItem(FloatingItemFactory.INFO_END, getString(StringRes.memory_usage), DeviceManager.getMemoryUsage()))

            items.add(
                ModelItem(
                    AppConstants.SPACE,
                    DensityUtil.roundPx(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        )
                    )
                )
            )

            items.add(ModelItem(FloatingItemFactory.TITLE, getString(StringRes.cores)))
            items.add(ModelItem(FloatingItemFactory.CORE_OVERVIEW))
            items.add(ModelItem(FloatingItemFactory.CORE_HEADER))

            val cores = DeviceManager.getCoreCount()
            // Each core index from 0 to cores minus 1 becomes one CORE_ITEM. A count of zero or
            // less adds none, leaving the overview and header with no rows beneath them.
            for (i in 0 until cores) {
                items.add(ModelItem(FloatingItemFactory.CORE_ITEM, i))
            }

            items.add(ModelItem(AppConstants.SPACE, bottomPadding))

            adapter.setItems(items)
        }
    }

    private fun resolveAdUnitId(): String? {
        // An ad unit is returned only for one package name. Any other package, or a null context,
        // gets null and therefore no ad row.
        return if (context?.packageName == "com.caldazo.stark") "ca-app-pub-0000000000000000/0000000000" else null
    }
}
