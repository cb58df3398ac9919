package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
    public static final int tabIconUser = com.caldazo.floating.clock.timer.R.drawable.app_tab_user;
    public static final int tabIconSystem = com.caldazo.floating.clock.timer.R.drawable.app_tab_system;
    public static final int tabIconAll = com.caldazo.floating.clock.timer.R.drawable.app_tab_all;
    public static final int installer_default = com.caldazo.floating.clock.timer.R.drawable.app_installer_default;
    public static final int signature = com.caldazo.floating.clock.timer.R.drawable.app_signature;
}
