package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Names the code gives to drawables, each pointing at the resource file that holds it. */
public final class DrawableIds {
}
