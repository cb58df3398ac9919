package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
    public static final int appIcon = R.drawable.app_icon;
    public static final int emptyIcon = R.drawable.empty_icon;
    public static final int ic_apps = R.drawable.ic_apps;
    public static final int ic_battery = R.drawable.ic_battery;
    public static final int ic_battery_level = R.drawable.ic_battery_level;
    public static final int ic_bluetooth = R.drawable.ic_bluetooth;
    public static final int ic_clean = R.drawable.ic_clean;
    public static final int ic_cpu_curve = R.drawable.ic_cpu_curve;
    public static final int ic_cpu_progress = R.drawable.ic_cpu_progress;
    public static final int ic_cpu_usage = R.drawable.ic_cpu_usage;
    public static final int ic_dock_disabled = R.drawable.ic_undocked;
    public static final int ic_dock_enabled = R.drawable.ic_docked;
    public static final int ic_entry_add = R.drawable.ic_entry_add;
    public static final int ic_entry_auto_brightness = R.drawable.ic_entry_auto_brightness;
    public static final int ic_entry_auto_rotate = R.drawable.ic_entry_auto_rotate;
    public static final int ic_entry_back = R.drawable.ic_entry_back;
    public static final int ic_entry_edit = R.drawable.ic_entry_edit;
    public static final int ic_entry_flashlight = R.drawable.ic_entry_flashlight;
    public static final int ic_entry_home = R.drawable.ic_entry_home;
    public static final int ic_entry_lock = R.drawable.ic_entry_lock;
    public static final int ic_entry_none = R.drawable.ic_entry_none;
    public static final int ic_entry_phone = R.drawable.ic_entry_phone;
    public static final int ic_entry_power_menu = R.drawable.ic_entry_power_menu;
    public static final int ic_entry_recent = R.drawable.ic_entry_recent;
    public static final int ic_entry_screenshot = R.drawable.ic_entry_screenshot;
    public static final int ic_entry_volume_add = R.drawable.ic_entry_volume_add;
    public static final int ic_entry_volume_mute = R.drawable.ic_entry_volume_mute;
    public static final int ic_entry_volume_sub = R.drawable.ic_entry_volume_sub;
    public static final int ic_floating = R.drawable.ic_floating;
    public static final int ic_fps = R.drawable.ic_fps;
    public static final int ic_gps = R.drawable.ic_gps;
    public static final int ic_monitor = R.drawable.ic_monitor;
    public static final int ic_net = R.drawable.ic_net;
    public static final int ic_ram_usage = R.drawable.ic_ram_usage;
    public static final int ic_sensor = R.drawable.ic_sensor;
    public static final int ic_storage = R.drawable.ic_storage;
    public static final int ic_temperature = R.drawable.ic_temperature;
    public static final int ic_wifi = R.drawable.ic_wifi;
    public static final int switch_off = R.drawable.switch_off;
    public static final int switch_on = R.drawable.switch_on;
    public static final int widget_bg_dark = R.drawable.widget_bg_dark;
    public static final int widget_bg_light = R.drawable.widget_bg_light;
    public static final int widget_button_bg_dark = R.drawable.widget_button_bg_dark;
    public static final int widget_button_bg_light = R.drawable.widget_button_bg_light;
}
