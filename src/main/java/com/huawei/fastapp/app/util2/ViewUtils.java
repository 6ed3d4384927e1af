package com.huawei.fastapp.app.util2;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view is on screen (for exposure reporting).
 */
public final class ViewUtils {
    private static final float HALF = 0.5f;

    private ViewUtils() {
    }

    private static float visibleRatio(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0f;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        float area = (float) view.getWidth() * view.getHeight();
        return (float) rect.width() * rect.height() / area;
    }

    public static boolean isViewVisible(View view) {
        return visibleRatio(view) > 0f;
    }

    public static boolean isVisibleHalfArea(View view) {
        return visibleRatio(view) >= HALF;
    }

    public static boolean isVisibleEnough(View view) {
        return isVisibleHalfArea(view);
    }
}
