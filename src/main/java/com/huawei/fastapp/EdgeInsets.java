/*
 * Stores four edge values and a radius as floats, with -1 meaning unset for each.
 */
package com.huawei.fastapp;

/**
 * EdgeInsets
 *
 */
public class EdgeInsets {
    private float top = -1;
    private float bottom = -1;
    private float left = -1;
    private float right = -1;
    private float radius = -1;

    public boolean isUniform() {
        // True only when all four edges are equal and greater than -1. For example 4,4,4,4 is
        // uniform, but the default of -1 on every side is not.
        return right == left && left == top && right == bottom && right > -1;
    }

    public float getRadius() {
        return radius;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getBottom() {
        return bottom;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
