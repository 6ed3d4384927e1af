/*
 * Mutable holder for polygon drawing options: fill and stroke colors, a stroke width kept as a
 * string, a z-index and the vertex list.
 */
package com.huawei.fastapp.api.component.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity class for polygon
 *
 */
public class PolygonOption {
    private String fillColor;
    /**
     * Starts as an empty list. getPoints returns this same list for in-place edits, and setPoints
     * replaces the reference without copying, so null can be stored.
     */
    private List<Point> points = new ArrayList<>();
    private String strokeColor;
    private String strokeWidth;
    private int zIndex;

    public String getFillColor() {
        return fillColor;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
