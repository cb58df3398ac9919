/*
 * Subclass of ThemeRectLinearLayout that stores a text size through its only setter.
 */
package com.caldazo.walkr.theme;

public final class ThemeTabSwitch extends ThemeRectLinearLayout {

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private float textSize;

    protected ThemeTabSwitch() {
        super(null, null);
    }
}
