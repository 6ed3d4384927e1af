/*
 * Holds one polyline for the map: its Points, line and border colors and widths, arrow settings,
 * dotted setting and drawing order. All values are stored and returned unchanged through getters
 * and setters.
 */
package com.huawei.fastapp.webapp.component.map;

import java.util.ArrayList;
import java.util.List;

/**
 * polyline param.
 *
 */
public class PolylineOption {
    private String arrowIconPath;

    /**
     * arrowLine and dottedLine are typed Object, so the stored value may be a Boolean, a String or
     * any other type the caller set, and readers must check it.
     */
    private Object arrowLine;

    private String borderColor;

    private String borderWidth;

    private String color;

    private Object dottedLine;

    /**
     * Starts as an empty list, so getPoints returns a non-null list until setPoints replaces it.
     * The list itself is returned, not a copy.
     */
    private List<Point> points = new ArrayList<>();

    /**
     * width and borderWidth are kept as unparsed strings; zIndex is an int that defaults to 0.
     */
    private String width;

    private int zIndex;

    public String getArrowIconPath() {
        return arrowIconPath;
    }

    public Object getArrowLine() {
        return arrowLine;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public String getColor() {
        return color;
    }

    public Object getDottedLine() {
        return dottedLine;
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

    public void setArrowIconPath(String arrowIconPath) {
        this.arrowIconPath = arrowIconPath;
    }

    public void setArrowLine(Object arrowLine) {
        this.arrowLine = arrowLine;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDottedLine(Object dottedLine) {
        this.dottedLine = dottedLine;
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
}
