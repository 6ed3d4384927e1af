/*
 * Drawing contract that paints onto an Android Canvas using per-ResizeHandle and per-Edge state
 * maps, and that takes viewport sizes, style maps and z-index values before drawing.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;

import java.util.Map;

public interface CanvasRenderer {
    int drawAndCount(Canvas canvas, Map<ResizeHandle, EnabledValue> isBeingMoved);

    void drawContent(Canvas canvas, Map<ResizeHandle, EnabledValue> actions,
        Map<Edge, EnabledValue> visibleMap,
        Map<Edge, Integer> distance);

    void setViewport(int containerWidth, int containerHeight, int viewportWidth, int viewportHeight);

    void updateStyles(Map<Edge, EnabledValue> borderSideMap, Map<Edge, EnabledValue> visibleMap);

    void updateZIndex(Map<Edge, Integer> zIndexMap);
}
