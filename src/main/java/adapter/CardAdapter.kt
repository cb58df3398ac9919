/*
 * Builds the row view for each RecyclerView view type. The view-type integer is matched against
 * values returned by FloatingItemFactory (and one from AppConstants); the matching branch inflates
 * a layout from LayoutRes under the parent, casts the root to ViewGroup, wraps it in a
 * PresenterBinder and attaches one or more newly constructed presenters through chained addToRoot
 * calls. Several view types share a layout or a presenter class and differ only in the other half
 * of the pair. Unrecognised view types produce null.
 */
package adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import card.BlankCardPresenter
import card.CoreCardPresenter
import card.InfoCardPresenter
import card.SpaceCardPresenter
import com.caldazo.avengers.MarvelApp
import com.caldazo.avengers.app.presenter.AppInstallerRankPresenter
import com.caldazo.avengers.app.presenter.AppItemPresenter
import com.caldazo.avengers.app.presenter.AppManagerItemPresenter
import com.caldazo.avengers.app.presenter.ApiLevelPresenter
import com.caldazo.avengers.app.presenter.InstallerChartPresenter
import com.caldazo.avengers.app.presenter.InstallerPresenter
import com.caldazo.avengers.app.presenter.MinSdkRankPresenter
import com.caldazo.avengers.app.presenter.SignatureChartPresenter
import com.caldazo.avengers.app.presenter.SignatureRankPresenter
import com.caldazo.avengers.app.presenter.TitlePresenter
import com.caldazo.avengers.battery.presenter.BatteryChargeTimePresenter
import com.caldazo.avengers.battery.presenter.BatteryDischargeTimePresenter
import com.caldazo.avengers.battery.presenter.BatteryInfoPresenter
import com.caldazo.avengers.battery.presenter.BatterySaveCustomPresenter
import com.caldazo.avengers.battery.presenter.BatterySaveModePresenter
import com.caldazo.avengers.cpu.presenter.CpuCoreListPresenter
import com.caldazo.avengers.cpu.presenter.CpuDashboardPresenter
import com.caldazo.avengers.cpu.presenter.CpuTemperaturePresenter
import com.caldazo.avengers.cpu.presenter.CpuUsageCorePresenter
import com.caldazo.avengers.cpu.presenter.CpuUsageCurvePresenter
import com.caldazo.avengers.floating.presenter.FloatingClockPresenter
import com.caldazo.avengers.floating.presenter.FloatingHomeAppPresenter
import com.caldazo.avengers.floating.presenter.FloatingHomeEntryPresenter
import com.caldazo.avengers.floating.presenter.FloatingSettingPresenter
import com.caldazo.avengers.floating.presenter.FloatingTimerPresenter
import com.caldazo.avengers.game.GameAddPresenter
import com.caldazo.avengers.game.GameItemPresenter
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.common.ThemePresenter
import com.caldazo.walkr.presenter.PresenterBinder
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.view.WRecyclerView
import app.presenter.device.GarbageItemPresenter
import app.presenter.device.MemoryUsagePresenter
import app.presenter.device.MemoryPresenter
import app.presenter.device.SelectableAppPresenter
import app.presenter.device.SizeTextPresenter
import app.resources.LayoutRes
import app.scale.ThemeSettingsPresenter
import app.sensor.SensorPresenter
import settings.DevicePresenter
import app.settings.DeviceSwitchPresenter
import app.settings.UpgradePresenter

/**
 * The class is open, so a subclass can override createPresenter, call this version first, and
 * treat a null result as a view type this adapter does not know.
 */
open class CardAdapter : WRecyclerView.PresenterAdapter() {
    /**
     * Each call constructs new presenter objects, so two rows of the same type never receive the
     * same presenter instance from this method. The parent is passed to DensityUtil.inflate for
     * every inflated layout, and its context builds the one FrameLayout root.
     */
    override fun createPresenter(parent: ViewGroup, viewType: Int): PresenterBinder? {
        // The branch conditions are function calls, not constants, so they are compared with
        // viewType one at a time from top to bottom and the first equal value wins. If two factory
        // methods ever returned the same number, the lower branch would be unreachable. For
        // example, if coreCardViewType() matched cpuDashboardViewType(), a core-card row would get
        // the CPU dashboard layout. Moving a branch upward can therefore change which row is
        // built.
        when (viewType) {
            // This is the pattern each inflating branch follows. It inflates the layout, casts the
            // root to ViewGroup (a ClassCastException if the layout's root is not one), wraps it,
            // then attaches the presenter. addToRoot returns the binder, which lets calls chain
            // and lets the result be returned directly.
            FloatingItemFactory.cpuDashboardViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.cpuDashboardLayout) as ViewGroup).addToRoot(CpuDashboardPresenter())
            FloatingItemFactory.cpuTemperatureViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.cpuTemperatureLayout) as ViewGroup).addToRoot(CpuTemperaturePresenter())
            FloatingItemFactory.cpuCoreListViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.cpuCoreListLayout) as ViewGroup).addToRoot(CpuCoreListPresenter())
            FloatingItemFactory.cpuUsageCurveViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.cpuUsageCurveLayout) as ViewGroup).addToRoot(CpuUsageCurvePresenter())
            FloatingItemFactory.cpuUsageCoreViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.cpuUsageCoreLayout) as ViewGroup).addToRoot(CpuUsageCorePresenter())
            // The B and C info cards share the InfoCardPresenter class but inflate different
            // layouts, so the same binding logic drives two visual variants.
            FloatingItemFactory.infoCardBViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.infoCardBLayout) as ViewGroup).addToRoot(InfoCardPresenter())
            FloatingItemFactory.infoCardCViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.infoCardCLayout) as ViewGroup).addToRoot(InfoCardPresenter())
            FloatingItemFactory.spaceCardViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.spaceCardLayout) as ViewGroup).addToRoot(SpaceCardPresenter())
            FloatingItemFactory.batteryInfoViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.batteryInfoLayout) as ViewGroup).addToRoot(BatteryInfoPresenter())
            // The three battery-saver rows all use BatterySaveModePresenter and are told apart
            // only by the mode string passed in. Each row then attaches a second presenter to the
            // same root, here the charge-time one, in the order the addToRoot calls appear.
            FloatingItemFactory.batterySaveClassicViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.batterySaveClassicLayout) as ViewGroup).addToRoot(BatterySaveModePresenter("SAVER_MODE_CLASSIC")).addToRoot(BatteryChargeTimePresenter())
            // The long-life mode pairs the shared mode presenter with the discharge-time presenter
            // instead of the charge-time one.
            FloatingItemFactory.batterySaveLongLifeViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.batterySaveLongLifeLayout) as ViewGroup).addToRoot(BatterySaveModePresenter("SAVER_MODE_LONG_LIFE")).addToRoot(BatteryDischargeTimePresenter())
            // The custom mode pairs the mode presenter with BatterySaveCustomPresenter. Renaming
            // any of the three mode strings changes what the shared presenter receives for that
            // row.
            FloatingItemFactory.batterySaveCustomViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.batterySaveCustomLayout) as ViewGroup).addToRoot(BatterySaveModePresenter("SAVER_MODE_CUSTOM")).addToRoot(BatterySaveCustomPresenter())
            FloatingItemFactory.memoryUsageViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.memoryUsageLayout) as ViewGroup).addToRoot(MemoryUsagePresenter())
            FloatingItemFactory.memoryViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.memoryLayout) as ViewGroup).addToRoot(MemoryPresenter())
            FloatingItemFactory.sizeTextViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.sizeTextLayout) as ViewGroup).addToRoot(SizeTextPresenter())
            // Garbage items and selectable apps both inflate appListItemLayout and differ only in
            // presenter, so editing that layout affects both rows.
            FloatingItemFactory.garbageItemViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.appListItemLayout) as ViewGroup).addToRoot(GarbageItemPresenter())
            FloatingItemFactory.selectableAppViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.appListItemLayout) as ViewGroup).addToRoot(SelectableAppPresenter())
            FloatingItemFactory.appItemViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.appItemLayout) as ViewGroup).addToRoot(AppItemPresenter())
            FloatingItemFactory.appManagerItemViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.appManagerItemLayout) as ViewGroup).addToRoot(AppManagerItemPresenter())
            // chartCardLayout is shared by the API-level, installer-chart and signature-chart
            // rows. Each chart differs only by its presenter.
            FloatingItemFactory.apiLevelViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.chartCardLayout) as ViewGroup).addToRoot(ApiLevelPresenter())
            // rankListLayout backs four rows (installer, min-SDK rank, app-installer rank,
            // signature rank), so the layout's views serve all four presenters.
            FloatingItemFactory.installerViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.rankListLayout) as ViewGroup).addToRoot(InstallerPresenter())
            FloatingItemFactory.minSdkRankViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.rankListLayout) as ViewGroup).addToRoot(MinSdkRankPresenter())
            FloatingItemFactory.titleViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.titleLayout) as ViewGroup).addToRoot(TitlePresenter())
            FloatingItemFactory.installerChartViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.chartCardLayout) as ViewGroup).addToRoot(InstallerChartPresenter())
            FloatingItemFactory.appInstallerRankViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.rankListLayout) as ViewGroup).addToRoot(AppInstallerRankPresenter())
            FloatingItemFactory.signatureChartViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.chartCardLayout) as ViewGroup).addToRoot(SignatureChartPresenter())
            FloatingItemFactory.signatureRankViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.rankListLayout) as ViewGroup).addToRoot(SignatureRankPresenter())
            FloatingItemFactory.sensorViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.sensorLayout) as ViewGroup).addToRoot(SensorPresenter())
            FloatingItemFactory.floatingSwitchViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.floatingSwitchLayout) as ViewGroup).addToRoot(FloatingSettingPresenter())
            FloatingItemFactory.themeSettingsViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.themeSettingsLayout) as ViewGroup).addToRoot(ThemeSettingsPresenter())
            FloatingItemFactory.floatingHomeEntryViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.floatingHomeEntryLayout) as ViewGroup).addToRoot(FloatingHomeEntryPresenter())
            FloatingItemFactory.floatingHomeAppViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.floatingHomeAppLayout) as ViewGroup).addToRoot(FloatingHomeAppPresenter())
            FloatingItemFactory.floatingClockViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.floatingClockLayout) as ViewGroup).addToRoot(FloatingClockPresenter())
            // The timer reuses floatingClockLayout and swaps in FloatingTimerPresenter, so the
            // clock and timer rows look alike and bind differently.
            FloatingItemFactory.floatingTimeViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.floatingClockLayout) as ViewGroup).addToRoot(FloatingTimerPresenter())
            FloatingItemFactory.gameItemViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.gameItemLayout) as ViewGroup).addToRoot(GameItemPresenter())
            // The empty row gets a binder with no presenter attached, so nothing binds data into
            // emptyLayout.
            FloatingItemFactory.emptyViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.emptyLayout) as ViewGroup)
            FloatingItemFactory.gameAddViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.gameAddLayout) as ViewGroup).addToRoot(GameAddPresenter())
            FloatingItemFactory.upgradeViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.upgradeLayout) as ViewGroup).addToRoot(UpgradePresenter())
            FloatingItemFactory.themeViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.themeLayout) as ViewGroup).addToRoot(ThemePresenter())
            FloatingItemFactory.deviceViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.deviceLayout) as ViewGroup).addToRoot(DevicePresenter())
            // The device and device-switch rows share deviceLayout. The presenter decides whether
            // the row behaves as plain device info or as a switch.
            FloatingItemFactory.deviceSwitchViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.deviceLayout) as ViewGroup).addToRoot(DeviceSwitchPresenter())
            // This is the only type keyed from AppConstants rather than FloatingItemFactory. Its
            // root is a bare FrameLayout built in code instead of an inflated layout, and its
            // presenter comes from MarvelApp.instance.createPresenter() on every row
            // creation.
            AppConstants.appViewType() -> return PresenterBinder(FrameLayout(parent.context)).addToRoot(MarvelApp.instance.createPresenter())
            // The core card pairs coreCardLayout with CoreCardPresenter. It is checked after the
            // AppConstants branch, so it is only reached when viewType differs from appViewType().
            FloatingItemFactory.coreCardViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.coreCardLayout) as ViewGroup).addToRoot(CoreCardPresenter())
            // The blank card is the last branch tried. Any view type matching none of the checks
            // above falls through to the null return below.
            FloatingItemFactory.blankCardViewType() -> return PresenterBinder(DensityUtil.inflate(parent, LayoutRes.blankCardLayout) as ViewGroup).addToRoot(BlankCardPresenter())
        }

        // A null result means no branch matched this view type. How it is handled is left to the
        // caller or to an overriding subclass.
        return null
    }
}
