/*
 * Holds the settings of one map circle as plain mutable fields with getters and setters: centre
 * latitude and longitude with a coordinate type, radius, border color and width, fill color and
 * zIndex. No checking or conversion happens here, and unset fields keep Java defaults: 0 for
 * numbers and null for strings.
 */
package com.huawei.fastapp.api.component.map;

/**
 * circle option of the map component (values parsed from the circles attribute).
 *
 */
public class CircleOption {
    private double latitude;
    private double longitude;
    private String coordType;
    /**
     * Radius is an int, so a fractional radius must be rounded by whoever fills this object.
     */
    private int radius;
    private String borderColor;
    /**
     * Border width is kept as raw text, unlike radius, so its unit is left to the code that reads
     * it.
     */
    private String borderWidth;
    private String fillColor;
    private int zIndex;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
