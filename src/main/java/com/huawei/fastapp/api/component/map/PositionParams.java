package com.huawei.fastapp.api.component.map;

/**
 * A mutable holder for a coordinate, its source type and offsets, read by
 * BaiduMapUtils.createPositionLayoutParams. That method truncates the offsets to int and converts
 * the coordinate only when fromType is wgs84.
 */
public class PositionParams {
    /**
     * Offsets default to 0, so an unset value places the view exactly at the coordinate.
     */
    private float xOffset = 0;
    private float yOffset = 0;
    private String fromType;
    /**
     * Accuracy starts at -1 and is not read by createPositionLayoutParams.
     */
    private double accuracy = -1;
    private double latitude;
    private double longitude;
    public float getXOffset() {
        return xOffset;
    }
    public float getYOffset() {
        return yOffset;
    }
    public String getFromType() {
        return fromType;
    }
    public double getAccuracy() {
        return accuracy;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
