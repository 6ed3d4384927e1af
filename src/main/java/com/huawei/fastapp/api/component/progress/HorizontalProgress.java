/*
 * Backs a horizontal progress bar. createViewImpl builds a determinate bar from 0 to 100 with
 * default colors and height. setAttribute then maps percent, color, layer color and stroke width
 * onto that host view. Each attribute is dropped, though still reported handled, when no
 * ProgressBar host exists yet. setDirection mirrors the fill for right-to-left layouts.
 */
package com.huawei.fastapp.api.component.progress;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.fastapp.utils.ColorUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * &lt;progress type="horizontal"&gt; (the default): a bar filled to "percent" (0..100) in "color"
 * over "layer-color", "stroke-width" thick, filling from the start side of the layout direction.
 */
public class HorizontalProgress extends Progress {
    private static final int MAX = 100;

    public HorizontalProgress(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected ProgressBar createViewImpl() {
        // The horizontal progress bar style attribute is passed to the view's constructor so it
        // draws as a bar.
        CircularProgress.SpinnerView bar = new CircularProgress.SpinnerView(mContext, null,
            android.R.attr.progressBarStyleHorizontal);
        bar.setComponent(this);
        bar.setIndeterminate(false);
        bar.setMax(MAX);
        bar.setProgressTintList(ColorStateList.valueOf(ColorUtils.getColor(DEFAULT_COLOR)));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(DEFAULT_LAYER_COLOR));
        // Default height is one eighth of the default dimension, falling back to 4 px when that
        // comes to 0; e.g. 40 gives 5 and 7 gives 4.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getDefaultDimension() / 8 > 0 ? getDefaultDimension() / 8 : 4);
        bar.setLayoutParams(layoutParams);
        return bar;
    }

    /**
     * Returns null before the view exists or when the host is some other view, which turns every
     * attribute branch into a no-op.
     */
    private ProgressBar bar() {
        View host = getHostView();
        return host instanceof ProgressBar ? (ProgressBar) host : null;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        ProgressBar bar = bar();
        switch (key) {
            case "percent":
                if (bar != null) {
                    // The parsed float is cut toward zero and then clamped, so 42.9 gives 42, 150
                    // gives 100 and -5 gives 0.
                    int percent = (int) parsePercent(value);
                    bar.setProgress(Math.max(0, Math.min(MAX, percent)));
                }
                return true;
            case "color":
                if (bar != null) {
                    bar.setProgressTintList(ColorStateList.valueOf(
                        ColorUtils.getColorWithFallback(Attributes.getString(value, DEFAULT_COLOR), DEFAULT_COLOR)));
                }
                return true;
            case "layerColor":
            case "layer-color":
                if (bar != null) {
                    bar.setProgressBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColorWithFallback(
                        Attributes.getString(value, DEFAULT_LAYER_COLOR_STR), DEFAULT_LAYER_COLOR_STR)));
                }
                return true;
            case "strokeWidth":
            case "stroke-width":
                if (bar != null) {
                    ViewGroup.LayoutParams params = bar.getLayoutParams();
                    if (params != null) {
                        // Stroke width sets the bar's height; the current height is passed to
                        // getFloat as the fallback value.
                        params.height = (int) Attributes.getFloat(getInstance(), value, params.height);
                        bar.setLayoutParams(params);
                    }
                }
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    protected void setDirection(String dir) {
        ProgressBar bar = bar();
        if (bar != null) {
            // Any value other than rtl, including null, means left-to-right.
            bar.setLayoutDirection("rtl".equals(dir) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Accepts both 42 and 42%. Anything unparsable, including an empty string, reads as 0.
     */
    private static float parsePercent(Object value) {
        String text = Attributes.getString(value, "0").trim();
        if (text.endsWith("%")) {
            text = text.substring(0, text.length() - 1);
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
