/*
 * Treats a child view as exposed when at least half of its area falls inside the parent's globally
 * visible rectangle.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.utils.FastLogUtils;

public class VisibleAreaExposureCalculator implements ExposureEventHandler {
    private static final String TAG = "MyExposureCalculator";

    private int[] location = new int[2];

    private Rect visibleRect = new Rect();

    @Override
    public boolean isExposed(ViewGroup parentView, View childView) {
        if (parentView == null || childView == null) {
            FastLogUtils.eF(TAG, "parentView or childView is null");
            return false;
        }
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // A parent that is not visible, or whose rectangle ends at or before zero on both axes,
        // exposes nothing.
        if (parentView.getGlobalVisibleRect(visibleRect) == false || (visibleRect.right <= 0 && visibleRect.bottom <= 0)) {
            return false;
        }
        if (location == null) {
            location = new int[2];
        }
        childView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int width = childView.getWidth();
        int height = childView.getHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        int showWidth = 0;
        int showHeight = 0;
        // Left edge clipped: the visible width is the part to the right of visibleRect.left.
        // Starting inside: the width runs up to visibleRect.right. Example: left 0, right 100, x
        // 80 and width 40 give showWidth 20.
        if (x < visibleRect.left && x + width > visibleRect.left) {
            showWidth = Math.min(width - (visibleRect.left - x), width);
        } else if (x >= visibleRect.left && x < visibleRect.right) {
            showWidth = Math.min(visibleRect.right - x, width);
        } else {
            return false;
        }
        if (y < visibleRect.top && y + height > visibleRect.top) {
            showHeight = height - (visibleRect.top - y);
        } else if (y >= visibleRect.top && y < visibleRect.bottom) {
            showHeight = Math.min(visibleRect.bottom - y, height);
        } else {
            return false;
        }
        // Multiplying by 1.0 forces floating-point division; showWidth 20 of 40 with full height
        // gives exactly 0.5, which counts as exposed.
        double rate = showWidth * showHeight * 1.0 / (height * width);
        return (rate >= 0.5 ? true : false);
    }
}
