package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to layouts, each pointing at the resource file that holds it. */
public final class LayoutRes {
    public static final int FLIP_TIMER_DEFAULT = R.layout.floating_clock_flip;
    public static final int FLIP_TIMER_LARGE = R.layout.floating_clock_flip;
    public static final int FLIP_TIMER_LARGEST = R.layout.floating_clock_flip;
    public static final int FLIP_TIMER_MEDIUM = R.layout.floating_clock_flip;
    public static final int FLIP_TIMER_SMALL = R.layout.floating_clock_flip;
    public static final int TIMER_DEFAULT = R.layout.floating_clock;
    public static final int TIMER_LARGE = R.layout.floating_clock_large;
    public static final int TIMER_LARGEST = R.layout.floating_clock_largest;
    public static final int TIMER_MEDIUM = R.layout.floating_clock_medium;
    public static final int TIMER_SMALL = R.layout.floating_clock_small;
    public static final int activity_floating = R.layout.activity_floating;
    public static final int adItem = R.layout.admob_native_ad_dark;
    public static final int batteryLevel = R.layout.floating_battery_level;
    public static final int batteryTemp = R.layout.floating_battery_temp;
    public static final int card_ad = R.layout.admob_native_ad_dark;
    public static final int cpuCurve = R.layout.floating_cpu_curve;
    public static final int cpuCurveItem = R.layout.cpu_curve_item;
    public static final int flipClockView = R.layout.flip_clock_view;
    public static final int flipGroupView = R.layout.flip_group_view;
    public static final int floatingClock = R.layout.floating_clock;
    public static final int floatingClockLarge = R.layout.floating_clock_large;
    public static final int floatingClockLargest = R.layout.floating_clock_largest;
    public static final int floatingClockMedium = R.layout.floating_clock_medium;
    public static final int floatingClockSmall = R.layout.floating_clock_small;
    public static final int floatingFlipClock = R.layout.floating_clock_flip;
    public static final int floatingFlipClockLarge = R.layout.floating_clock_flip;
    public static final int floatingFlipClockLargest = R.layout.floating_clock_flip;
    public static final int floatingFlipClockMedium = R.layout.floating_clock_flip;
    public static final int floatingFlipClockSmall = R.layout.floating_clock_flip;
    public static final int floatingHomeApp = R.layout.floating_home_app;
    public static final int floatingRamUsage = R.layout.floating_ram_usage;
    public static final int floating_battery_level = R.layout.floating_battery_level;
    public static final int floating_battery_temp = R.layout.floating_battery_temp;
    public static final int floating_clock_digital = R.layout.floating_clock;
    public static final int floating_clock_flip = R.layout.floating_clock_flip;
    public static final int floating_cpu = R.layout.floating_curve;
    public static final int floating_cpu_curve = R.layout.floating_cpu_curve;
    public static final int floating_cpu_progress = R.layout.window_cpu_progress;
    public static final int floating_curve = R.layout.floating_curve;
    public static final int floating_fps = R.layout.window_fps;
    public static final int floating_monitor = R.layout.floating_monitor;
    public static final int floating_ram_usage = R.layout.floating_ram_usage;
    public static final int pop_item_theme = R.layout.pop_item_theme;
    public static final int widget_combine = R.layout.widget_combine;
    public static final int widget_entry = R.layout.widget_entry;
    public static final int floatingSwitchLayout = R.layout.floating_switch_layout;
    public static final int floatingClockLayout = R.layout.floating_clock_layout;
    public static final int floatingHomeEntryLayout = R.layout.floating_home_entry_layout;
    public static final int floatingHomeAppLayout = R.layout.floating_home_app_layout;
}
