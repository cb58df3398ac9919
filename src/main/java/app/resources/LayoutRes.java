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
}
