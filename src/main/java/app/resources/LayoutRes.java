package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to layouts, each pointing at the resource file that holds it. */
public final class LayoutRes {
    public static final int cpuUsageLayout = R.layout.cpu_usage_layout;
    public static final int memoryLayout = R.layout.memory_layout;
    public static final int sizeTextLayout = R.layout.size_text_layout;
    public static final int appListItemLayout = R.layout.app_list_item_layout;
    public static final int sensorLayout = R.layout.sensor_layout;
    public static final int themeSettingsLayout = R.layout.theme_settings_layout;
    public static final int deviceLayout = R.layout.device_layout;
    public static final int upgradeLayout = R.layout.upgrade_layout;
    public static final int floatingSniper = R.layout.floating_sniper;
    public static final int floatingCtrl = R.layout.floating_ctrl;
    public static final int listActivity = R.layout.activity_list;
    public static final int settingActivity = R.layout.activity_setting;
    public static final int DIALOG_CUSTOM = R.layout.dialog_custom;
    public static final int DIALOG_MESSAGE = R.layout.dialog_message;
    public static final int DEFAULT_DIALOG_RATE = R.layout.dialog_rate;
    public static final int DEFAULT_DIALOG_DISCOUNT = R.layout.dialog_discount;
    public static final int pop_menu = R.layout.pop_menu;
    public static final int sheetBase = R.layout.sheet_base;
    public static final int sheetLanguage = R.layout.sheet_language;
    public static final int sheetLanguageItem = R.layout.sheet_language_item;
    public static final int corner_shadow = R.layout.row_corner_shadow;
    public static final int color_view = R.layout.row_color_view;
    public static final int margin = R.layout.row_margin;
    public static final int width = R.layout.row_width;
    public static final int index = R.layout.row_index;
    public static final int setting_item = R.layout.row_setting_item;
    public static final int version = R.layout.row_version;
    public static final int setting_meow = R.layout.row_setting_meow;
    public static final int themeLayout = R.layout.row_theme;
}
