package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
    public static final int icRate = R.drawable.ic_rate;
    public static final int icLink = R.drawable.ic_link;
    public static final int icVersion = R.drawable.ic_version;
}
