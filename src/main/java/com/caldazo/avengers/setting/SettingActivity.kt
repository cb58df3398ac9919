/*
 * Supplies the ordered ModelItem rows for a settings screen built by BaseSettingActivity and shown
 * through a CardAdapter. getSettingItems reads the running package name twice. The first read
 * picks an ad unit id and adds an ad row only when one matches; the second decides whether an
 * upgrade row built from UpgradeFactory.marvelUpgradeModel appears. After these come fixed
 * general, order and about sections, each opened by a header row with a localised title. Pixel
 * sizes are computed from the system display metrics rather than this activity's resources.
 */
package com.caldazo.avengers.setting

import android.content.res.Resources
import android.util.TypedValue
import adapter.CardAdapter
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.LayoutRes
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.walkr.base.BaseSettingActivity
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.util.DensityUtil
import adapter.FloatingItemFactory
import adapter.UpgradeFactory

open class SettingActivity : BaseSettingActivity() {
    /**
     * Returns null for every package outside the five listed, which suppresses the ad row.
     */
    private fun getAdUnitId() = when (packageName) {
        "com.caldazo.captain" -> "YOUR_AD_UNIT_ID_1"
        "com.caldazo.game.booster.lite" -> "YOUR_AD_UNIT_ID_2"
        "com.caldazo.hulk" -> "YOUR_AD_UNIT_ID_3"
        "com.caldazo.stark" -> "YOUR_AD_UNIT_ID_4"
        "com.caldazo.vision" -> "YOUR_AD_UNIT_ID_5"
        else -> null
    }

    override fun createAdapter() = CardAdapter()

    override fun getSettingItems(): List<ModelItem> {
        val settings = ArrayList<ModelItem>()

        // ad
        getAdUnitId()?.let {
            settings.add(
                ModelItem(
                    AppConstants.code5,
                    AdModel(
                        1,
                        it,
                        LayoutRes.adItem,
                        false,
                        DensityUtil.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
                        0,
                        DensityUtil.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)),
                        DensityUtil.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics))
                    )
                )
            )
        }

        settings.add(ModelItem(FloatingItemFactory.header(), getString(StringRes.settingGeneral)))
        // Lists the same five packages as getAdUnitId, so on this screen the upgrade row appears
        // exactly when the ad row does; the two lists must change together.
        if (packageName == "com.caldazo.captain" ||
            packageName == "com.caldazo.stark" ||
            packageName == "com.caldazo.hulk" ||
            packageName == "com.caldazo.vision" ||
            packageName == "com.caldazo.game.booster.lite"
        ) {
            settings.add(ModelItem(FloatingItemFactory.upgrade(), UpgradeFactory.marvelUpgradeModel))

        }

        settings.add(ModelItem(FloatingItemFactory.generalOption()))
        settings.add(ModelItem(AppConstants.code7, false))
        settings.add(ModelItem(AppConstants.code8))
        // code2 rows take a pixel value. This one closes the general section, and the order
        // section below ends the same way.
        settings.add(
            ModelItem(
                AppConstants.code2,
                DensityUtil.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            )
        )

        settings.add(ModelItem(FloatingItemFactory.header(), getString(StringRes.settingOrder)))
        settings.add(ModelItem(FloatingItemFactory.orderOption()))
        settings.add(ModelItem(FloatingItemFactory.orderListOption()))
        settings.add(
            ModelItem(
                AppConstants.code2,
                DensityUtil.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics))
            )
        )

        settings.add(ModelItem(FloatingItemFactory.header(), getString(StringRes.settingAbout)))
        settings.add(ModelItem(AppConstants.code9, DrawableIds.appIcon, getString(StringRes.appName)))
        settings.add(ModelItem(AppConstants.code10, getString(StringRes.aboutSummary)))
        settings.add(ModelItem(AppConstants.code11))
        // The list ends with a code2 row using UpgradeFactory.defaultMargin instead of a computed
        // 16 dp.
        settings.add(ModelItem(AppConstants.code2, UpgradeFactory.defaultMargin))
        return settings
    }

    companion object
}
