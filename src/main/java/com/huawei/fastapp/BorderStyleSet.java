/*
 * Holds one LineStyle per border side plus a center style, with plain getters and setters;
 * isUniform reports whether the four sides share a single style.
 */
package com.huawei.fastapp;

/**
 * An encapsulation of border styles, with top/bottom/left/right/center separate.
 */
public class BorderStyleSet {
    /**
     * Each style is null until its setter is called, and the setters accept null.
     */
    private LineStyle topStyle;
    private LineStyle bottomStyle;
    private LineStyle leftStyle;
    private LineStyle rightStyle;
    private LineStyle centerStyle;

    /**
     * line style enum
     */
    public enum LineStyle {
        /**
         * Represents a dotted border style.
         */
        DOTTED,

        /**
         * Represents a dashed border style.
         */
        DASHED,

        /**
         * Represents a solid border style.
         */
        SOLID
    }

    /**
     * True only when top, left, right and bottom are all the same non-null style; the chain of
     * equalities links all four sides, and the center style is not checked. For example, four
     * DASHED sides give true, while three SOLID sides with an unset left side give false.
     */
    public boolean isUniform() {
        return topStyle == leftStyle
                && rightStyle == bottomStyle
                && topStyle == bottomStyle && topStyle != null;
    }

    public LineStyle getCenterStyle() {
        return centerStyle;
    }

    public LineStyle getRightStyle() {
        return rightStyle;
    }

    public LineStyle getTopStyle() {
        return topStyle;
    }

    public LineStyle getLeftStyle() {
        return leftStyle;
    }

    public LineStyle getBottomStyle() {
        return bottomStyle;
    }

    public void setCenterStyle(LineStyle centerStyle) {
        this.centerStyle = centerStyle;
    }

    public void setRightStyle(LineStyle rightStyle) {
        this.rightStyle = rightStyle;
    }

    public void setTopStyle(LineStyle topStyle) {
        this.topStyle = topStyle;
    }

    public void setLeftStyle(LineStyle leftStyle) {
        this.leftStyle = leftStyle;
    }

    public void setBottomStyle(LineStyle bottomStyle) {
        this.bottomStyle = bottomStyle;
    }
}
