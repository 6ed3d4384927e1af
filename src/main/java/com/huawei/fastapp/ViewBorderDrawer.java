/*
 * Paints one Drawable as a strip along a chosen edge of a view, placed with the view's
 * getLeft/getTop/getRight/getBottom, which are relative to its parent. Every strip lies outside
 * the view: horizontalExtent is the thickness of left and right strips, verticalExtent that of top
 * and bottom strips. Each draw call resets the drawable's bounds before drawing, so one drawable
 * instance serves all four edges.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

class ViewBorderDrawer {
    private final Drawable drawable;
    private final int horizontalExtent;
    private final int verticalExtent;

    public ViewBorderDrawer(Drawable drawable, int horizontalExtent, int verticalExtent) {
        this.drawable = drawable;
        this.horizontalExtent = horizontalExtent;
        this.verticalExtent = verticalExtent;
    }

    public void drawBottom(View view, Canvas canvas) {
        // Top and bottom strips overhang by horizontalExtent on both sides to cover the corners;
        // e.g. left 10, right 50, extent 2 spans 8 to 52.
        int left = view.getLeft() - this.horizontalExtent;
        int bottom = view.getBottom();
        int right = view.getRight() + this.horizontalExtent;
        // Despite its name this holds the strip's lower edge: the view's bottom plus the strip
        // thickness.
        int verticalExtent = bottom + this.verticalExtent;
        this.drawable.setBounds(left, bottom, right, verticalExtent);
        this.drawable.draw(canvas);
    }

    public void drawLeft(View view, Canvas canvas) {
        int left = view.getLeft() - this.horizontalExtent;
        int top = view.getTop() - this.verticalExtent;
        // Holds the strip's right edge, which equals the view's left edge, so the strip ends where
        // the view begins.
        int horizontalExtent = left + this.horizontalExtent;
        int bottom = view.getBottom() + this.verticalExtent;
        this.drawable.setBounds(left, top, horizontalExtent, bottom);
        this.drawable.draw(canvas);
    }

    public void drawRight(View view, Canvas canvas) {
        // The strip starts at the view's right edge and grows outward by horizontalExtent.
        int right = view.getRight();
        int top = view.getTop() - this.verticalExtent;
        int horizontalExtent = right + this.horizontalExtent;
        int bottom = view.getBottom() + this.verticalExtent;
        this.drawable.setBounds(right, top, horizontalExtent, bottom);
        this.drawable.draw(canvas);
    }

    public void drawTop(View view, Canvas canvas) {
        int left = view.getLeft() - this.horizontalExtent;
        int top = view.getTop() - this.verticalExtent;
        int right = view.getRight() + this.horizontalExtent;
        // Lower edge of the strip, which comes back to the view's top.
        int verticalExtent = top + this.verticalExtent;
        this.drawable.setBounds(left, top, right, verticalExtent);
        this.drawable.draw(canvas);
    }
}
