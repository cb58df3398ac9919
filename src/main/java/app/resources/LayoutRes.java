package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to layouts, each pointing at the resource file that holds it. */
public final class LayoutRes {
    public static final int activityApp = R.layout.activity_app;
    public static final int activityAppDetail = R.layout.activity_app_detail;
    public static final int activityAppList = R.layout.activity_app_list;
    public static final int activityGameBoost = R.layout.activity_game_boost;
    public static final int activityGameLaunch = R.layout.activity_game_launch;
    public static final int GAME_ADD = R.layout.activity_game_add;
    public static final int adLayout = R.layout.ad_banner;
    public static final int ad_item = R.layout.ad_banner;
    public static final int coreItem = R.layout.cpu_core_item;
    public static final int popValue = R.layout.game_pop_value;
    public static final int sheetTextInfo = R.layout.sheet_text_info;
    public static final int cpuDashboardLayout = R.layout.cpu_dashboard;
    public static final int cpuTemperatureLayout = R.layout.cpu_temperature;
    public static final int cpuCoreListLayout = R.layout.cpu_core_list;
    public static final int cpuUsageCurveLayout = R.layout.cpu_usage_curve;
    public static final int cpuUsageCoreLayout = R.layout.cpu_usage_core;
    public static final int infoCardBLayout = R.layout.card_info_b;
    public static final int infoCardCLayout = R.layout.card_info_c;
    public static final int spaceCardLayout = R.layout.card_space;
    public static final int coreCardLayout = R.layout.card_core;
    public static final int blankCardLayout = R.layout.card_blank;
    public static final int titleLayout = R.layout.card_title;
    public static final int batteryInfoLayout = R.layout.battery_info;
    public static final int batterySaveClassicLayout = R.layout.battery_save_classic;
    public static final int batterySaveLongLifeLayout = R.layout.battery_save_long_life;
    public static final int batterySaveCustomLayout = R.layout.battery_save_custom;
    public static final int appItemLayout = R.layout.app_package_item;
    public static final int appManagerItemLayout = R.layout.app_manager_item;
    public static final int chartCardLayout = R.layout.app_chart_card;
    public static final int rankListLayout = R.layout.app_rank_item;
    public static final int gameItemLayout = R.layout.game_entry_item;
    public static final int emptyLayout = R.layout.game_empty;
    public static final int gameAddLayout = R.layout.game_add_item;
}
