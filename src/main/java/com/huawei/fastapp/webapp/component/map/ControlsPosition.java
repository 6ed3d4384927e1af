package com.huawei.fastapp.webapp.component.map;

/**
 * Where a map control sits and how big it is. Each value is the dimension text the page gave
 * (e.g. "20px"), null when not given.
 */
public class ControlsPosition {
    private String left;

    private String right;

    private String top;

    private String bottom;

    private String width;

    private String height;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
