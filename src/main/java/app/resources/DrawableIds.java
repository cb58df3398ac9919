package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
    public static final int tabIconUser = R.drawable.app_tab_user;
    public static final int tabIconSystem = R.drawable.app_tab_system;
    public static final int tabIconAll = R.drawable.app_tab_all;
    public static final int installer_default = R.drawable.app_installer_default;
    public static final int signature = R.drawable.app_signature;
}
