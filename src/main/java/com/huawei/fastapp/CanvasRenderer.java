package com.huawei.fastapp;

import android.graphics.Canvas;

import java.util.Map;

/**
 * Draws canvas content. Its maps hold per-handle or per-side state, visibility, distances and
 * z-order.
 */
public interface CanvasRenderer {
    int drawAndCount(Canvas canvas, Map<ResizeHandle, EnabledValue> isBeingMoved);

    void drawContent(Canvas canvas, Map<ResizeHandle, EnabledValue> actions,
        Map<BorderSide, EnabledValue> visibleMap,
        Map<BorderSide, Integer> distance);

    void setViewport(int containerWidth, int containerHeight, int viewportWidth, int viewportHeight);

    void updateStyles(Map<BorderSide, EnabledValue> borderSideMap, Map<BorderSide, EnabledValue> visibleMap);

    void updateZIndex(Map<BorderSide, Integer> zIndexMap);
}
