/*
 * Draws a circle with a halo: a LayerDrawable holds two ovals, the lower one at 30% alpha filling
 * the view and the upper one inset by padding on every side. Each setter stores its value and
 * immediately rebuilds the whole background. The color is taken from fixedColor or from
 * ThemeManager's color for colorMode.
 */
package com.caldazo.walkr.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.caldazo.walkr.util.AppUtils;

public final class ThemeCirclePaddingView extends View implements ThemeManager.ThemeChangeListener {

    private int colorMode;
    private int fixedColor;
    /**
     * Inset in pixels for the inner circle. At 0 both circles have the same size, so the opaque
     * one covers the halo.
     */
    private int padding;

    public ThemeCirclePaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged(boolean isDarkMode) {
    }

    public final int getColorMode() {
        return colorMode;
    }

    public final void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        updateBackground();
    }

    public final int getFixedColor() {
        return fixedColor;
    }

    public final void setFixedColor(int fixedColor) {
        this.fixedColor = fixedColor;
        updateBackground();
    }

    public final int getPadding() {
        return padding;
    }

    /**
     * This is an overload of View's four-argument setPadding. It leaves the view's own content
     * padding unchanged and only moves the inner circle's inset.
     */
    public final void setPadding(int padding) {
        this.padding = padding;
        updateBackground();
    }

    /**
     * OvalShape fills the drawable bounds, so a non-square view produces an ellipse rather than a
     * circle.
     */
    private final Drawable createCircleDrawable(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    private final void updateBackground() {
        int baseColor = ThemeManager.INSTANCE.resolveColor(colorMode, 0);
        // -1024 means no fixed color: use the theme color.
        int primaryColor = fixedColor != -1024 ? fixedColor : baseColor;
        // Index 0 is drawn first, so the translucent circle sits underneath the solid one.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                createCircleDrawable(AppUtils.INSTANCE.withAlpha(primaryColor, 0.3f)),
                createCircleDrawable(primaryColor)
        });
        // Layer 1 is the solid circle. For example, padding 8 on a 48-pixel view leaves a 32-pixel
        // inner circle, since 48 - 2*8 = 32.
        drawable.setLayerInset(1, padding, padding, padding, padding);
        setBackground(drawable);
    }
}
