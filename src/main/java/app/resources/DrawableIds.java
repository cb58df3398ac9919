package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
    public static final int radioChecked = R.drawable.radio_checked;
    public static final int radioUnchecked = R.drawable.radio_unchecked;
}
