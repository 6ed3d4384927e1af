/*
 * Mutable holder for a picker's display settings. By default alpha is 220, the line width and all
 * paddings are 0, the picker is visible and not expanded, and the line colour is read from
 * resources.
 */
package com.huawei.fastapp;

import android.content.Context;

public class PickerConfig {
    private static final int DEFAULT_ALPHA = 220;
    private int alpha = DEFAULT_ALPHA;
    private int lineWidth = 0;
    private boolean visible = true;
    private boolean expanded = false;
    /**
     * Used only to resolve the line colour.
     */
    private Context context;
    private int paddingTop = 0;
    private int paddingRight=0;
    private int paddingLeft=0;

    public PickerConfig(Context context) {
        this.context=context;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getPaddingTop(){
        return paddingTop;
    }

    /**
     * Looks up the colour resource on every call; nothing is cached.
     */
    public int getLineColor(){
        return context.getResources().getColor(com.huawei.webapp.R.color.picker_line_color);
    }

    /**
     * Always returns 0, and there is no setter for it.
     */
    public float getRadius(){
        return 0;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isVisibleFlag() {
        return visible;
    }

    /**
     * None of the setters check ranges; the values are stored exactly as given.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }
}
