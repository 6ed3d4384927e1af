/*
 * Holds a list of Points plus a padding string, read and written through plain getters and
 * setters.
 */
package com.huawei.fastapp.webapp.component.map;

import java.util.List;

public class IncludePointsOption {
    private String padding;
    /**
     * Unlike the polygon and polyline options, the list starts as null rather than empty.
     */
    private List<Point> points;

    public String getPadding() {
        return padding;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
