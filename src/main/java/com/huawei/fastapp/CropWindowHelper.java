package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * The rule for dragging one handle of the crop window: the edges that the handle holds (a
 * horizontal one, TOP or BOTTOM, and a vertical one, LEFT or RIGHT; a side handle holds one) follow
 * the touch point within the bounds. CropWindowMoveHandler moves the whole window instead.
 */
public class CropWindowHelper {
    private final ResizeEdge horizontalEdge;

    private final ResizeEdge verticalEdge;

    public CropWindowHelper(ResizeEdge horizontalEdge, ResizeEdge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    public void adjust(float x, float y, @NonNull RectF hard) {
        moveWindow(x, y, hard);
    }

    void moveWindow(float x, float y, @NonNull RectF hard) {
        if (horizontalEdge != null) {
            horizontalEdge.clampPosition(x, y, hard);
        }
        if (verticalEdge != null) {
            verticalEdge.clampPosition(x, y, hard);
        }
    }
}
