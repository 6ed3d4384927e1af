/*
 * Parses a transform-origin string into horizontal and vertical parts and later sets them as the
 * pivot of a bound view. The constructor maps the keywords left, right and center, and top, bottom
 * and center, to percentages. setView must be called before applyPivot, which does nothing without
 * a view. Each axis accepts a percentage of the view's size, an integer px value converted through
 * WXViewUtils for the instance, or a plain number used as pixels.
 */
package com.huawei.fastapp.api.module.animation;

import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

/**
 * Origin for transform.
 */
public class TransformOrigin {
    private static final String TAG = "WXOrigin";

    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";
    private static final String RIGHT = "right";
    private static final String LEFT = "left";
    private static final String CENTER = "center";

    private static final String ZERO_PERCENT = "0%";
    private static final String CENTER_PERCENT = "50%";
    private static final String FULL_PERCENT = "100%";

    /**
     * Stays null when the string has no such part. For example, "left" sets only horizontal "0%",
     * and applyPivot then leaves the vertical pivot unchanged.
     */
    private String horizontalOrigin;
    private String verticalOrigin;

    private View view;

    /**
     * Null or empty input means centered on both axes. Parts are split on single spaces, and any
     * after the second are ignored. Keywords are matched per axis only, so a keyword in the other
     * position is kept as is and later fails to parse.
     */
    public TransformOrigin(String origin) {
        if (TextUtils.isEmpty(origin)) {
            horizontalOrigin = CENTER_PERCENT;
            verticalOrigin = CENTER_PERCENT;
        } else {
            String[] values = origin.split(" ");
            for (int index = 0; index < values.length; index++) {
                if (index == 0) {
                    horizontalOrigin = values[0];
                } else if (index == 1) {
                    verticalOrigin = values[1];
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
            if (LEFT.equals(horizontalOrigin)) {
                horizontalOrigin = ZERO_PERCENT;
            } else if (RIGHT.equals(horizontalOrigin)) {
                horizontalOrigin = FULL_PERCENT;
            } else if (CENTER.equals(horizontalOrigin)) {
                horizontalOrigin = CENTER_PERCENT;
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            if (TOP.equals(verticalOrigin)) {
                verticalOrigin = ZERO_PERCENT;
            } else if (BOTTOM.equals(verticalOrigin)) {
                verticalOrigin = FULL_PERCENT;
            } else if (CENTER.equals(verticalOrigin)) {
                verticalOrigin = CENTER_PERCENT;
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    /**
     * Each axis is parsed in its own try block, so a bad horizontal value does not stop the
     * vertical one. For example, "25%" on a 200-pixel-wide view gives pivot X 0.25 × 200 = 50. A
     * view not yet laid out has size 0, so any percentage gives 0.
     */
    public void applyPivot(WXSDKInstance instance) {
        if (view != null) {
            try {
                if (!TextUtils.isEmpty(horizontalOrigin)) {
                    if (horizontalOrigin.endsWith("%")) {
                        int endIndex = horizontalOrigin.indexOf("%");
                        float hor = Float.parseFloat(horizontalOrigin.substring(0, endIndex)) / 100f
                                * (new Float(view.getWidth()) * 1);
                        view.setPivotX(hor);
                    } else if (horizontalOrigin.endsWith("px")) {
                        // Only integers are accepted before "px". "10.5px" throws, and the
                        // exception is caught and logged.
                        int endIndex = horizontalOrigin.indexOf("px");
                        float hor = WXViewUtils.getRealPxByWidth(instance,
                                Integer.parseInt(horizontalOrigin.substring(0, endIndex)));
                        view.setPivotX(hor);
                    } else {
                        float hor = Float.parseFloat(horizontalOrigin);
                        view.setPivotX(hor);
                    }
                }
            } catch (NumberFormatException e) {
                FastLogUtils.w("wxorigin", "parse x failed.");
            }
            try {
                if (!TextUtils.isEmpty(verticalOrigin)) {
                    if (verticalOrigin.endsWith("%")) {
                        int endIndex = verticalOrigin.indexOf("%");
                        float ver = Float.parseFloat(verticalOrigin.substring(0, endIndex)) / 100f
                                * (new Float(view.getHeight()) * 1);
                        view.setPivotY(ver);
                    } else if (verticalOrigin.endsWith("px")) {
                        int endIndex = verticalOrigin.indexOf("px");
                        float ver = WXViewUtils.getRealPxByWidth(instance,
                                Integer.parseInt(verticalOrigin.substring(0, endIndex)));
                        view.setPivotY(ver);
                    } else {
                        float ver = Float.parseFloat(verticalOrigin);
                        view.setPivotY(ver);
                    }
                }
            } catch (NumberFormatException e) {
                FastLogUtils.w("wxorigin", "parse y failed.");
            }

        }
    }

    /**
     * Must be called before applyPivot. AnimationSetWrapper rebinds it to the host view on each
     * start.
     */
    public void setView(View view) {
        this.view = view;
    }
}
