package com.huawei.fastapp.app.util;

import android.graphics.Rect;
import android.view.View;

import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;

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

    /**
     * The id a content search item is exposed under: a card's detail id as a string; null for
     * other items.
     */
    public static String getExposureId(ContentSearchBaseData data) {
        if (data instanceof ContentSearchCardData) {
            return String.valueOf(((ContentSearchCardData) data).getCardDetailId());
        }
        return null;
    }
}
