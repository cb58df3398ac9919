/*
 * Both values alias the generated R.styleable entries: pass templateAttrs to
 * obtainStyledAttributes and read layoutAttr from the result.
 */
package com.caldazo.ads;

import com.caldazo.floating.clock.timer.R;

/**
 * TemplateView's XML attributes: templateAttrs is the styleable, layoutAttr the index of the
 * attribute naming the template layout.
 */
public final class TemplateStyleable {

    public static final int[] templateAttrs = R.styleable.TemplateView;
    public static final int layoutAttr = R.styleable.TemplateView_templateLayout;
}
