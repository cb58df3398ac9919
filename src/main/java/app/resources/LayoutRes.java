package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to layouts, each pointing at the resource file that holds it. */
public final class LayoutRes {
    public static final int theme_toolbar = R.layout.theme_toolbar;
    public static final int math_pie_hint_item = R.layout.math_pie_hint_item;
}
