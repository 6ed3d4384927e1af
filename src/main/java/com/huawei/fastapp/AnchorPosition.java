/*
 * Maps each crop-window drag anchor to the rule that moves its rectangle. The eight edge and
 * corner anchors pair a vertical and a horizontal ResizeEdge, with null meaning that axis stays
 * fixed. CENTER uses CropWindowMoveHandler, and layout hands the point and rectangle to the
 * anchor's rule.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public enum AnchorPosition {


    /**
     * Resizes the top-left corner: both the top and left edges follow the point.
     */
    TOP_LEFT(new CropWindowHelper(ResizeEdge.TOP, ResizeEdge.LEFT)),
    /**
     * 扩缩右上角
     */
    TOP_RIGHT(new CropWindowHelper(ResizeEdge.TOP, ResizeEdge.RIGHT)),
    /**
     * 扩缩左下角
     */
    BOTTOM_LEFT(new CropWindowHelper(ResizeEdge.BOTTOM, ResizeEdge.LEFT)),
    /**
     * 扩缩右下角
     */
    BOTTOM_RIGHT(new CropWindowHelper(ResizeEdge.BOTTOM, ResizeEdge.RIGHT)),
    /**
     * 扩缩左边
     */
    LEFT(new CropWindowHelper(null, ResizeEdge.LEFT)),
    /**
     * 扩缩上边
     */
    TOP(new CropWindowHelper(ResizeEdge.TOP, null)),
    /**
     * 扩缩右边
     */
    RIGHT(new CropWindowHelper(null, ResizeEdge.RIGHT)),
    /**
     * 扩缩底边
     */
    BOTTOM(new CropWindowHelper(ResizeEdge.BOTTOM, null)),
    /**
     * 中间移动
     */
    CENTER(new CropWindowMoveHandler());

    private CropWindowHelper rule;

    private AnchorPosition(CropWindowHelper rule) {
        this.rule = rule;
    }

    public void layout(float x, float y, @NonNull RectF space) {
        // The rule edits space in place, so the caller's RectF holds the new window afterwards.
        rule.adjust(x, y, space);
    }
}
