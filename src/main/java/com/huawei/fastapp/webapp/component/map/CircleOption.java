/*
 * Holds the settings for one circle drawn on a map: its center, radius, colors, stroke width,
 * drawing order and coordinate type. Each field is read and written only through its own getter
 * and setter pair, with no checks or conversion.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * circle option.
 *
 */
public class CircleOption {
    private String color;
    private String coordType;
    private String fillColor;
    /**
     * The center coordinates are kept as Object, so whatever type the caller sets is stored as is
     * and readers must check it before converting.
     */
    private Object latitude;
    private Object longitude;
    /**
     * Unset int fields such as radius and zIndex read back as 0.
     */
    private int radius;
    private String strokeWidth;
    private int zIndex;

    public String getColor() {
        return color;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getFillColor() {
        return fillColor;
    }

    public Object getLatitude() {
        return latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
