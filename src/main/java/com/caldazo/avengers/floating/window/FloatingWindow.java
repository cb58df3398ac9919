/*
 * Contract for a named window that builds its View from a Context and releases it.
 */
package com.caldazo.avengers.floating.window;

import android.content.Context;
import android.view.View;

public interface FloatingWindow {

    String getName();

    View createView(Context context);

    void release();
}
