package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to layouts, each pointing at the resource file that holds it. */
public final class LayoutRes {
}
