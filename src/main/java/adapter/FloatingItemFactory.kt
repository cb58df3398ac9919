/*
 * Gives each kind of list row one Int view type, which CardAdapter uses to tell rows apart. The
 * constants carry the values that several names share. Each ...ViewType function returns one value
 * or one of those constants, and the producer-named functions at the end forward to them, so a
 * value changes in one place for all its names. Together the values fill 1001 to 1043, with each
 * row kind holding its own number.
 */
package adapter

/**
 * View types of the list rows that CardAdapter builds. Screens name a row in their own words
 * (typeTitle, header, TITLE, ...); every name for the same row gives the same value. Values stay
 * clear of AppConstants' codes (666001 to 666012) and of 0, the list engine's type past the end.
 */
object FloatingItemFactory {
    const val TITLE = 1001
    const val INFO = 1002
    const val INFO_END = 1003
    /**
     * Action rows share INFO_END's type, so InfoCardPresenter binds both and tells them apart by
     * whether arg2 is a function.
     */
    const val ACTION = INFO_END
    const val DIVIDER = 1005
    const val CORE_OVERVIEW = 1006
    const val CORE_HEADER = 1007
    const val CORE_ITEM = 1008
    const val appItemType = 1009
    /**
     * Rows made with spaceItemType take DIVIDER's 1005, the same as blankCardViewType and
     * typeDivider, while spacerItemType gives spaceCardViewType's 1004.
     */
    const val spaceItemType = DIVIDER

    fun cpuDashboardViewType() = 1010
    fun cpuTemperatureViewType() = 1011
    fun cpuCoreListViewType() = 1012
    fun cpuUsageCurveViewType() = CORE_OVERVIEW
    fun cpuUsageCoreViewType() = CORE_ITEM
    fun infoCardBViewType() = INFO
    fun infoCardCViewType() = INFO_END
    /**
     * 1004 sits between INFO_END's 1003 and DIVIDER's 1005, and no constant holds it.
     */
    fun spaceCardViewType() = 1004
    fun batteryInfoViewType() = 1013
    fun batterySaveClassicViewType() = 1014
    fun batterySaveLongLifeViewType() = 1015
    fun batterySaveCustomViewType() = 1016
    fun memoryUsageViewType() = 1017
    fun memoryViewType() = 1018
    fun sizeTextViewType() = 1019
    fun garbageItemViewType() = 1020
    fun selectableAppViewType() = 1021
    fun appItemViewType() = appItemType
    fun appManagerItemViewType() = 1022
    fun apiLevelViewType() = 1023
    fun installerViewType() = 1024
    fun minSdkRankViewType() = 1025
    fun titleViewType() = TITLE
    fun installerChartViewType() = 1026
    fun appInstallerRankViewType() = 1027
    fun signatureChartViewType() = 1028
    fun signatureRankViewType() = 1029
    fun sensorViewType() = 1030
    fun floatingSwitchViewType() = 1031
    fun themeSettingsViewType() = 1032
    fun floatingHomeEntryViewType() = 1033
    fun floatingHomeAppViewType() = 1034
    fun floatingClockViewType() = 1035
    fun floatingTimeViewType() = 1036
    fun gameItemViewType() = 1037
    fun emptyViewType() = 1038
    fun gameAddViewType() = 1039
    fun upgradeViewType() = 1040
    fun themeViewType() = 1041
    fun deviceViewType() = 1042
    fun deviceSwitchViewType() = 1043
    fun coreCardViewType() = CORE_HEADER
    fun blankCardViewType() = DIVIDER

    // The producers' names for the rows above.
    fun typeTitle() = TITLE
    fun header() = TITLE
    fun createCountItem() = TITLE
    fun typeFlipClock() = floatingClockViewType()
    fun typeFlipCountdown() = floatingTimeViewType()
    fun typeFloating() = floatingSwitchViewType()
    fun typeBooster() = themeSettingsViewType()
    fun typeDivider() = DIVIDER
    fun spacerItemType() = spaceCardViewType()
    fun upgrade() = upgradeViewType()
    fun generalOption() = themeViewType()
    fun orderOption() = deviceSwitchViewType()
    fun orderListOption() = deviceViewType()
    fun createAppItem() = selectableAppViewType()
    fun createSensorItem() = sensorViewType()
    fun emptyType() = emptyViewType()
    fun gameEntryType() = gameItemViewType()
    fun textItemType() = gameAddViewType()
}
