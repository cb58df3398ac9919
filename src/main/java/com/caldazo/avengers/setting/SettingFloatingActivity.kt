/*
 * Builds the settings rows for a second group of packages, using the same BaseSettingActivity and
 * CardAdapter pattern but with only general and about sections and no order section. The package
 * name picks an ad unit id for an optional ad row. The upgrade row, built from
 * UpgradeFactory.proUpgradeModel, is shown for every package except one pro package.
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

open class SettingFloatingActivity : BaseSettingActivity() {
    /**
     * Only three packages receive an ad row; any other name, including the pro package, yields
     * null.
     */
    private fun getAdUnitId() = when (packageName) {
        "com.caldazo.floating.apps.assistive.touch" -> "YOUR_AD_UNIT_ID_6"
        "com.caldazo.floating.clock.timer" -> "YOUR_AD_UNIT_ID_7"
        "com.caldazo.floating.cpu.ram.monitor" -> "YOUR_AD_UNIT_ID_8"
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
        // Unlike SettingActivity, this is an exclusion test, so packages without an ad id still
        // get the upgrade row; only the pro package loses both rows.
        if (packageName != "com.caldazo.floating.apps.assistive.touch.pro") {
            settings.add(
                ModelItem(
                    FloatingItemFactory.upgrade(),
                    UpgradeFactory.proUpgradeModel
                )
            )
        }
        // From here the rows match SettingActivity's general and about sections in the same order
        // and with the same arguments.
        settings.add(ModelItem(FloatingItemFactory.generalOption()))
        settings.add(ModelItem(AppConstants.code7, false))
        settings.add(ModelItem(AppConstants.code8))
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
        // The final code2 row uses UpgradeFactory.defaultMargin rather than a computed dp value.
        settings.add(ModelItem(AppConstants.code2, UpgradeFactory.defaultMargin))
        return settings
    }
}
