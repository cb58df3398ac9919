/*
 * Builds the game list screen as a four-column grid of installed game entries, framed by spacer
 * rows and, when an ad unit id is available, an ad row. onViewsReady assembles the full item list
 * from the saved game packages and the cached installed packages and hands it to the adapter. The
 * layout manager gives each game entry one column and every other row the full width. The fragment
 * listens on EventBus between onRecyclerSetup and onDestroyView and rebuilds the list when a game
 * is added or removed.
 */
package com.caldazo.avengers.game

import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.SettingsRepo
import android.content.res.Resources
import android.util.TypedValue
import app.model.ActionItem
import app.model.ModelItem
import app.resources.LayoutRes
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.BaseListFragment
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.presenter.MixedLayoutManager
import com.caldazo.walkr.view.WRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameFragment : BaseListFragment() {

    /**
     * Filled on the first onViewsReady and reused on later rebuilds, including the ones events
     * trigger. It is reloaded only while it is empty.
     */
    private var installedPackages: List<String> = ArrayList()

    // Ads are only shown in the lite build
    private fun getAdUnitId(): String? {
        // Returns null when the context is detached or the package name differs, which leaves the
        // ad row out of the list.
        return if (context?.packageName == "com.example.game.booster.lite")
            "ca-app-pub-0000000000000000/0000000000" else null
    }

    override fun createAdapter(): WRecyclerView.PresenterAdapter {
        return CardAdapter()
    }

    override fun onRecyclerSetup() {
        recyclerView.setLayoutManager(object : MixedLayoutManager(context, 4, adapter) {
            override fun isFullSpan(position: Int): Boolean {
                val item = this@GameFragment.adapter.getItemAt(position)
                val type = if (item != null) item.modelType else null
                // Null items and every type other than a game entry span the full width; only game
                // entries share a row, four per row.
                return type == null || type != FloatingItemFactory.gameEntryType()
            }
        })
        // Registered here and unregistered in onDestroyView, so the subscription lasts only as
        // long as the view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewsReady() {
        if (installedPackages.isEmpty()) {
            installedPackages = DeviceManager.getInstalledPackages(requireContext())
        }
        val list = ArrayList<ModelItem>()
        val adUnitId = getAdUnitId()
        if (adUnitId != null) {
            list.add(
                ModelItem(
                    AppConstants.adType(),
                    AdModel(
                        2, adUnitId,
                        LayoutRes.adLayout,
                        true,
                        DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)), 0,
                        DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)), 0
                    )
                )
            )
        }
        list.add(
            ModelItem(
                AppConstants.spaceType(),
                DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            )
        )
        val gameList = SettingsRepo.getGamePackages()
        // The empty placeholder appears only when no game is saved. Saved games that are all
        // uninstalled leave no entries and no placeholder.
        if (gameList.isEmpty()) {
            list.add(ModelItem(FloatingItemFactory.emptyType()))
        } else {
            // pos counts only added entries, so grid columns stay consecutive: saved [a, b, c]
            // with b not installed gives a pos 0 and c pos 1.
            var pos = 0
            for (pkg in gameList) {
                for (installed in installedPackages) {
                    if (installed == pkg) {
                        list.add(ModelItem(FloatingItemFactory.gameEntryType(), pkg, pos))
                        pos++
                    }
                }
            }
        }
        list.add(
            ModelItem(
                AppConstants.spaceType(),
                DensityUtil.toPixel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics))
            )
        )
        adapter.setItems(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(item: ActionItem) {
        // Other actions are ignored, and the rebuild replaces the whole item list.
        if (item.action == "action_game_add" || item.action == "action_game_remove") {
            onViewsReady()
        }
    }
}
