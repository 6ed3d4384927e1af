package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Helper class for crop window move
 *
 */
class CropWindowMoveHandler extends CropWindowHelper {
    private static final String TAG = "CropWindowMoveHelper";

    CropWindowMoveHandler() {
        super(null, null);
    }

    /**
     * Update the crop window edges based on a move operation, typically called as the
     * crop window is moved by touch.
     *
     * @param x    new x position of the crop window center
     * @param y    new y position of the crop window center
     * @param hard the crop rect within which the crop rect must be contained
     */
    @Override
    void moveWindow(float x, float y, @NonNull RectF hard) {
        // Adjust the move based on position of the edges relative to the
        // original bounds.
        float left = ResizeEdge.LEFT.getPosition();
        float top = ResizeEdge.TOP.getPosition();
        float right = ResizeEdge.RIGHT.getPosition();
        float bottom = ResizeEdge.BOTTOM.getPosition();

        // centerx、centery,平移后左、上、右,下边界值.
        // 平移后新的宽高和居中位置都不变，只需要移动到x,y
        float centerx = (left + right) / 2;
        float centery = (top + bottom) / 2;
        // The shift moves the center to (x, y) and keeps width and height; e.g. edges 10 and 50
        // give center 30, so x = 40 shifts both by 10.
        float changex = x - centerx;
        float changey = y - centery;

        ResizeEdge.LEFT.offsetPosition(changex);
        ResizeEdge.TOP.offsetPosition(changey);
        ResizeEdge.RIGHT.offsetPosition(changex);
        ResizeEdge.BOTTOM.offsetPosition(changey);

        // Check if any of the edges is out of bounds, and adjust the move amount so
        // that the crop window is contained within the bounds.
        // 可能横向超出边界，纵向未超出边界。。。
        float hori = 0.0f;
        float verti = 0.0f;
        // An edge pushed past hard is pinned to the bound and the opposite edge moves by the same
        // correction, keeping the size; e.g. left at -5 with hard.left 0 gives hori = 5, and right
        // also moves 5.
        if (ResizeEdge.LEFT.isBeyondBounds(hard)) {
            left = ResizeEdge.LEFT.getPosition();
            ResizeEdge.LEFT.setPosition(hard.left);
            hori = ResizeEdge.LEFT.getPosition() - left;
            ResizeEdge.RIGHT.offsetPosition(hori);
        } else if (ResizeEdge.RIGHT.isBeyondBounds(hard)) {
            right = ResizeEdge.RIGHT.getPosition();
            ResizeEdge.RIGHT.setPosition(hard.right);
            hori = ResizeEdge.RIGHT.getPosition() - right;
            ResizeEdge.LEFT.offsetPosition(hori);
        } else {
            // Other cases.
            FastLogUtils.d(TAG, "Other cases.");
        }

        // The vertical axis is checked on its own, since the window can overflow on one axis only.
        if (ResizeEdge.TOP.isBeyondBounds(hard)) {
            top = ResizeEdge.TOP.getPosition();
            ResizeEdge.TOP.setPosition(hard.top);
            verti = ResizeEdge.TOP.getPosition() - top;
            ResizeEdge.BOTTOM.offsetPosition(verti);
        } else if (ResizeEdge.BOTTOM.isBeyondBounds(hard)) {
            bottom = ResizeEdge.BOTTOM.getPosition();
            ResizeEdge.BOTTOM.setPosition(hard.bottom);
            verti = ResizeEdge.BOTTOM.getPosition() - bottom;
            ResizeEdge.TOP.offsetPosition(verti);
        } else {
            // Other cases.
            FastLogUtils.d(TAG, "Other cases.");
        }
    }
}
