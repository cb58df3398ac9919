/*
 * Shows a fixed list of cards through a CardAdapter: an ad card, two titled floating-clock
 * sections and an upgrade card. The list is built in onViewsReady and handed to the adapter in one
 * setItems call. onRecyclerSetup attaches the settings and upgrade menu clicks, and each click
 * starts its own activity.
 */
package app.home

import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.UpgradeFactory
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import app.model.ModelItem
import com.caldazo.avengers.setting.SettingFloatingActivity
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.base.BaseListFragment
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.common.UpgradeActivity
import com.caldazo.walkr.view.WRecyclerView
import com.caldazo.walkr.util.DensityUtil

class HomeFragment : BaseListFragment() {
    override fun createAdapter(): WRecyclerView.PresenterAdapter {
        return CardAdapter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.home_fragment
    }

    override fun onRecyclerSetup() {
        // Looked up on rootView, so the layout must contain both menu ids or findViewById returns
        // null and this line fails.
        rootView.findViewById<View>(R.id.menu_setting).setOnClickListener { onSettingClick(it) }
        rootView.findViewById<View>(R.id.menu_upgrade).setOnClickListener { onUpgradeClick(it) }
    }

    override fun onViewsReady() {
        val items = mutableListOf<ModelItem>()
        // Each spacing value is converted from dp to pixels with the system display metrics, not
        // the fragment's own resources, and then passed through DensityUtil.toPx.
        items.add(ModelItem(AppConstants.code5, AdModel(
            2,
            "ca-app-pub-0000000000000000/0000000000",
            R.layout.admob_native_ad_dark,
            true,
            DensityUtil.toPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
            0,
            DensityUtil.toPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
            DensityUtil.toPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics))
        )))
        // The items appear in the order they are added, so each title item sits just above the
        // card it labels.
        items.add(ModelItem(FloatingItemFactory.typeTitle(), getString(R.string.floating_indicator_flip_clock)))
        items.add(ModelItem(FloatingItemFactory.typeFlipClock()))
        items.add(ModelItem(FloatingItemFactory.typeTitle(), getString(R.string.floating_indicator_flip_countdown)))
        items.add(ModelItem(FloatingItemFactory.typeFlipCountdown()))
        items.add(ModelItem(AppConstants.code2, UpgradeFactory.defaultMargin))
        // The whole list replaces the adapter's items in a single call.
        adapter.setItems(items)
    }

    private fun onSettingClick(it: View) {
        startActivity(Intent(it.context, SettingFloatingActivity::class.java))
    }

    private fun onUpgradeClick(it: View) {
        val startIntent = Intent(it.context, UpgradeActivity::class.java)
        // The model is stored under "upgrade_model", so whatever reads this Intent must use that
        // exact key.
        startIntent.putExtra("upgrade_model", UpgradeFactory.proUpgradeModel)
        startActivity(startIntent)
    }
}
