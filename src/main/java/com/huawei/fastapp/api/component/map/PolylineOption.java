/*
 * Mutable holder for polyline drawing options: color, a width kept as a string, a z-index, the
 * vertex list, a dotted flag and an arrow flag with its icon path. Both boolean flags start false,
 * and the vertex list starts empty.
 */
package com.huawei.fastapp.api.component.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity class for polyline
 *
 */
public class PolylineOption {
    private String arrowIconPath;
    private boolean arrowLine = false;
    private String color;
    /**
     * One field backs both isDotted/isDottedLine and setDotted/setDottedLine, so either pair reads
     * and writes the same value.
     */
    private boolean dotted = false;
    /**
     * getPoints hands out this live list, so callers can add vertices in place; setPoints swaps
     * the reference without copying.
     */
    private List<Point> points = new ArrayList<>();
    private String width;
    private int zIndex;

    /**
     * 是否是带箭头的线
     *
     * @return true / false
     */
    public boolean isArrowLine() {
        return arrowLine;
    }

    public String getArrowIconPath() {
        return arrowIconPath;
    }

    public String getColor() {
        return color;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getWidth() {
        return width;
    }

    public int getzIndex() {
        return zIndex;
    }

    /**
     * 获取是否是虚线的属性信息
     *
     * @return true 虚线 false 实线
     */
    public boolean isDotted() {
        return dotted;
    }

    /**
     * 获取是否是虚线的属性信息，与isDotted相同
     *
     * @return true 虚线 false 实线
     */
    public boolean isDottedLine() {
        return dotted;
    }

    public void setArrowLine(boolean arrowLine) {
        this.arrowLine = arrowLine;
    }

    public void setArrowIconPath(String arrowIconPath) {
        this.arrowIconPath = arrowIconPath;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * 设置是否是虚线的属性信息
     *
     * @param dotted true 虚线 false 实线
     */
    public void setDotted(boolean dotted) {
        this.dotted = dotted;
    }

    /**
     * 设置是否是虚线的属性信息
     *
     * @param dotted true 虚线 false 实线
     */
    public void setDottedLine(boolean dotted) {
        this.dotted = dotted;
    }
}
