/*
 * Holds per-side border widths and colors plus a left/top/right/bottom rectangle, and can only be
 * filled in through the nested Builder because the constructor is private. The Builder creates one
 * instance up front. Each setter writes into that instance and returns the builder for chaining.
 * build() hands back that same instance, so any setter called after build() still changes the
 * returned object. Widths and bounds that are never set stay 0, and colors stay Color.BLACK.
 */
package com.huawei.fastapp.border;

import android.graphics.Color;

/**
 * Border widths, colors and layout bounds, built with {@link Builder}
 */
public final class BorderAttribute {
    /**
     * A width of 0 makes BorderView skip that side entirely, so the defaults draw no border.
     */
    private float leftWidth = 0;
    private float topWidth = 0;
    private float rightWidth = 0;
    private float bottomWidth = 0;
    private int leftColor = Color.BLACK;
    private int topColor = Color.BLACK;
    private int rightColor = Color.BLACK;
    private int bottomColor = Color.BLACK;
    /**
     * Bounds are in the parent's coordinates; BorderView.applyAttribute truncates them to int
     * before calling layout, e.g. 10.7 becomes 10.
     */
    private float left = 0;
    private float top = 0;
    private float right = 0;
    private float bottom = 0;

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    private BorderAttribute() {
    }

    public float getBottomWidth() {
        return bottomWidth;
    }

    public float getLeftWidth() {
        return leftWidth;
    }

    public float getRightWidth() {
        return rightWidth;
    }

    public float getTopWidth() {
        return topWidth;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public int getTopColor() {
        return topColor;
    }

    public static class Builder {
        /**
         * The single instance shared by every setter call; repeated build() calls return this same
         * object rather than copies.
         */
        private BorderAttribute attribute = new BorderAttribute();

        public Builder setBottomWidth(float bottomWidth) {
            attribute.bottomWidth = bottomWidth;
            return this;
        }

        public Builder setLeftWidth(float leftWidth) {
            attribute.leftWidth = leftWidth;
            return this;
        }

        public Builder setRightWidth(float rightWidth) {
            attribute.rightWidth = rightWidth;
            return this;
        }

        public Builder setTopWidth(float topWidth) {
            attribute.topWidth = topWidth;
            return this;
        }

        public Builder setBottom(float bottom) {
            attribute.bottom = bottom;
            return this;
        }

        public Builder setLeft(float left) {
            attribute.left = left;
            return this;
        }

        public Builder setRight(float right) {
            attribute.right = right;
            return this;
        }

        public Builder setTop(float top) {
            attribute.top = top;
            return this;
        }

        public Builder setBottomColor(int bottomColor) {
            attribute.bottomColor = bottomColor;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            attribute.leftColor = leftColor;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            attribute.rightColor = rightColor;
            return this;
        }

        public Builder setTopColor(int topColor) {
            attribute.topColor = topColor;
            return this;
        }

        /**
         * Performs no validation; negative widths or bounds where right is less than left pass
         * through unchanged.
         */
        public BorderAttribute build() {
            return attribute;
        }
    }
}
