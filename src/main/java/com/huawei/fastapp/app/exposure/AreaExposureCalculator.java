/*
 * Decides whether a child view counts as exposed by measuring how much of its on-screen area lies
 * inside the parent's globally visible rectangle; half or more counts. The rectangle and location
 * array are kept in fields and reused, so a call does not allocate them.
 */
package com.huawei.fastapp.app.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 面积达到50%就算曝光了
 */
public class AreaExposureCalculator implements ExposureCalculator {
    private int[] viewLocation = new int[2];

    private Rect visibleRect = new Rect();

    @Override
    public boolean isExposed(@NonNull ViewGroup parent, View childView) {
        if (childView == null) {
            return false;
        }
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // getGlobalVisibleRect returns false when no part of the parent is visible on screen.
        if (!parent.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        if (visibleRect.right <= 0 && visibleRect.bottom <= 0) {
            return false;
        }
        if (viewLocation == null) {
            viewLocation = new int[2];
        }
        childView.getLocationOnScreen(viewLocation);
        int viewLeft = viewLocation[0];
        int viewTop = viewLocation[1];
        int viewWidth = childView.getWidth();
        int viewHeight = childView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        int effectedWidth = 0;
        int effectedHeight = 0;
        // The horizontal overlap is counted either when the child starts left of the visible area
        // and reaches into it, or when the child starts inside it. A child lying entirely to one
        // side is not exposed. Example: visible left 0 and right 1080, with a child at left -200
        // and width 400, gives an overlap of 200.
        if (viewLeft < visibleRect.left && viewLeft + viewWidth > visibleRect.left) {
            effectedWidth = Math.min(viewLeft + viewWidth - visibleRect.left, viewWidth);
        } else if (viewLeft >= visibleRect.left && viewLeft < visibleRect.right) {
            effectedWidth = Math.min(visibleRect.right - viewLeft, viewWidth);
        } else {
            return false;
        }
        if (viewTop < visibleRect.top && viewTop + viewHeight > visibleRect.top) {
            effectedHeight = viewTop + viewHeight - visibleRect.top;
        } else if (viewTop >= visibleRect.top && viewTop < visibleRect.bottom) {
            effectedHeight = Math.min(visibleRect.bottom - viewTop, viewHeight);
        } else {
            return false;
        }
        // Example: 200 of 400 pixels wide and all 300 pixels high gives 60000 / 120000 = 0.5,
        // which counts as exposed. Multiplying by 1.0 makes the division floating point.
        return effectedWidth * effectedHeight * 1.0 / (viewWidth * viewHeight) >= 0.5;
    }
}
