/*
 * Integer rectangle with origin x, y and size width, height. contains is half-open, so right and
 * bottom edges lie outside, and intersects ignores rectangles that only touch. inset with positive
 * deltas grows every side: x=10, width=20, inset(5, 0) gives x=5, width=30.
 */
package com.huawei.fastapp;

public class RectBounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public boolean contains(int pointX, int pointY) {
        return pointX >= x
                && pointX < x + width
                && pointY >= y
                && pointY < y + height;
    }

    public int centerX() {
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }

    void inset(int deltaX, int deltaY) {
        x = x - deltaX;
        y = y - deltaY;
        width = width + deltaX * 2;
        height = height + deltaY * 2;
    }

    boolean intersects(RectBounds rect) {
        return rect.x < x + width
                && x < rect.x + rect.width
                && rect.y < y + height
                && y < rect.y + rect.height;
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

}
