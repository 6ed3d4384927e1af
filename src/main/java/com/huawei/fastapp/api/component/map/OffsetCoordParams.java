/*
 * Mutable holder for a latitude/longitude pair, an accuracy, a coordinate type label and an x/y
 * offset, filled through setters and read back through getters; nothing here validates or converts
 * the values.
 */
package com.huawei.fastapp.api.component.map;

public class OffsetCoordParams {
    private double latitude;
    private double longitude;
    /**
     * Starts at -1 until setAccuracy is called; the float literal -1.0F widens exactly to the
     * double -1.0.
     */
    private double accuracy = -1.0F;
    /**
     * Stays null unless setCoordType is called.
     */
    private String coordType;
    private float xOffset = 0.0F;
    private float yOffset = 0.0F;

    public OffsetCoordParams() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getCoordType() {
        return this.coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public float getXOffset() {
        return this.xOffset;
    }

    public float getYOffset() {
        return this.yOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
}
