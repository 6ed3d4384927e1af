/*
 * Holds one polygon for the map: its vertex Points, fill and stroke colors, stroke width and
 * drawing order.
 */
package com.huawei.fastapp.webapp.component.map;

import java.util.ArrayList;
import java.util.List;

/**
 * polygon param.
 *
 */
public class PolygonOption {

    private String fillColor;

    /**
     * Starts as an empty list, but setPoints can replace it with any list, including null.
     */
    private List<Point> points = new ArrayList<>();

    private String strokeColor;

    private String strokeWidth;

    /**
     * An unset zIndex reads back as 0.
     */
    private int zIndex;

    public String getFillColor() {
        return fillColor;
    }

    /**
     * Returns the list it holds rather than a copy, so changes made by the caller change this
     * option.
     */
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
