/*
 * Draws a rounded rectangle with a halo: a LayerDrawable holds two rounded rects, the lower one at
 * 30% alpha filling the view and the upper one inset by padding on every side. Each setter stores
 * its value and immediately rebuilds the background. The color is taken from fixedColor or from
 * ThemeManager's color for colorMode.
 */
package com.caldazo.walkr.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import com.caldazo.walkr.util.AppUtils;

public final class ThemeRectPaddingView extends View implements ThemeManager.ThemeChangeListener {

    private int colorMode;
    /**
     * Starts at the sentinel, so once a setter triggers the first rebuild, the view follows
     * ThemeManager's color for colorMode until setFixedColor changes it.
     */
    private int fixedColor = -1024;
    private int padding;
    private int cornerRadius;

    public ThemeRectPaddingView(Context context, AttributeSet attrs) {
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
     * This overloads View's four-argument setPadding. It changes only the inner layer's inset, not
     * the view's content padding.
     */
    public final void setPadding(int padding) {
        this.padding = padding;
        updateBackground();
    }

    private final Drawable createRectDrawable(int color) {
        float r = cornerRadius;
        // The eight entries are the x and y radii of the four corners, so every corner is rounded
        // alike.
        float[] radii = {r, r, r, r, r, r, r, r};
        ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(radii, null, radii));
        rect.getPaint().setColor(color);
        return rect;
    }

    private final void updateBackground() {
        int baseColor = ThemeManager.INSTANCE.resolveColor(colorMode, 0);
        // -1024 means no fixed color: use the theme color.
        int primaryColor = fixedColor != -1024 ? fixedColor : baseColor;
        // Index 0 is drawn first, so the translucent rectangle lies beneath the solid one.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                createRectDrawable(AppUtils.INSTANCE.withAlpha(primaryColor, 0.3f)),
                createRectDrawable(primaryColor)
        });
        // For example, padding 6 on a 40-by-20 view gives a 28-by-8 inner rectangle, since each
        // side loses 6.
        drawable.setLayerInset(1, padding, padding, padding, padding);
        setBackground(drawable);
    }
}
