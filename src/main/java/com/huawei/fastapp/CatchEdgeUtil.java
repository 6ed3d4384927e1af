/*
 * Classifies a touch point against a rectangle as a corner, edge or centre anchor, or none, and
 * then computes the offset from the touch to that anchor's point. Callers pass the result of
 * findNearestEdge to computeResizeOffset with the same bounds, and the offset is written into a
 * PointF the caller supplies. Both methods are stateless static helpers.
 */
package com.huawei.fastapp;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

public class CatchEdgeUtil {
    private static final String TAG = "CatchEdgeUtil";

    /**
     * Euclidean distance between the two points, used to measure the touch against each corner.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
    }

    /**
     * Corners win over edges and edges over the interior: with bounds 0,0,100,50 and threshold 10,
     * point (5,3) is about 5.8 from the top-left corner and gives TOP_LEFT, (50,4) gives TOP,
     * (50,25) gives CENTER and (200,200) gives null.
     */
    public static AnchorPosition findNearestEdge(float x, float y, float left, float top, float right, float bottom,
                                                 float threshold) {
        float d;
        AnchorPosition minEdge = null;
        float minDistance = Float.POSITIVE_INFINITY;

        d = distance(x, y, left, top);
        // Strict comparisons mean an exact tie keeps the corner tested first, in the order
        // top-left, top-right, bottom-left, bottom-right.
        if (d < minDistance) {
            minDistance = d;
            minEdge = AnchorPosition.TOP_LEFT;
        }

        d = distance(x, y, right, top);
        if (d < minDistance) {
            minDistance = d;
            minEdge = AnchorPosition.TOP_RIGHT;
        }

        d = distance(x, y, left, bottom);
        if (d < minDistance) {
            minDistance = d;
            minEdge = AnchorPosition.BOTTOM_LEFT;
        }

        d = distance(x, y, right, bottom);
        if (d < minDistance) {
            minDistance = d;
            minEdge = AnchorPosition.BOTTOM_RIGHT;
        }

        if (minDistance <= threshold) {
            // 点落在角上
            return minEdge;
        }

        // Edge tests accept points on either side of the line within the threshold, so a point a
        // few units above the top still gives TOP; the x range excludes the corner coordinates
        // themselves.
        if (isNearHorizontalEdge(x, y, left, right, top, threshold)) {
            // 点落在top边上
            return AnchorPosition.TOP;
        }

        if (isNearHorizontalEdge(x, y, left, right, bottom, threshold)) {
            // 点落在bottom边上
            return AnchorPosition.BOTTOM;
        }

        if (isNearVerticalEdge(x, y, left, top, bottom, threshold)) {
            // 点落在left边上
            return AnchorPosition.LEFT;
        }

        if (isNearVerticalEdge(x, y, right, top, bottom, threshold)) {
            // 点落在right边上
            return AnchorPosition.RIGHT;
        }

        FastLogUtils.d(TAG, "Other cases.");
        // Reached only when no corner or edge matched; a point outside the rectangle then yields
        // null.
        if (isInsideBounds(x, y, left, top, right, bottom)) {
            // 点在区域内部
            return AnchorPosition.CENTER;
        }
        return null;
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edge,
                                                float threshold) {
        return x > left && x < right && Math.abs(y - edge) <= threshold;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edge, float top, float bottom,
                                              float threshold) {
        return Math.abs(x - edge) <= threshold && y > top && y < bottom;
    }

    private static boolean isInsideBounds(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Offset is anchor point minus touch, on both axes for corners and the centre and on one axis
     * for edges, with the other axis left at zero; for TOP_RIGHT with right 100, top 0 and touch
     * (95,3) the result is (5,-3).
     */
    public static void computeResizeOffset(@NonNull AnchorPosition position, float touchX, float touchY, float left,
                                           float top, float right, float bottom, @NonNull PointF outputOffset) {
        float dx = 0f;
        float dy = 0f;
        switch (position) {
            case TOP_LEFT:
                dx = left - touchX;
                dy = top - touchY;
                break;
            case TOP_RIGHT:
                dx = right - touchX;
                dy = top - touchY;
                break;
            case BOTTOM_LEFT:
                dx = left - touchX;
                dy = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                dx = right - touchX;
                dy = bottom - touchY;
                break;
            case LEFT:
                dx = left - touchX;
                break;
            case TOP:
                dy = top - touchY;
                break;
            case RIGHT:
                dx = right - touchX;
                break;
            case BOTTOM:
                dy = bottom - touchY;
                break;
            case CENTER:
                dx = (right + left) / 2.0f - touchX;
                dy = (top + bottom) / 2.0f - touchY;
                break;
            // Any other constant leaves the offset at (0,0).
            default:
                break;

        }
        outputOffset.x = dx;
        outputOffset.y = dy;
    }
}
