/*
 * Holds one latitude and longitude pair together with the names of the coordinate types to convert
 * from and to.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * coordParam's param.
 *
 */
public class CoordParams {

    /**
     * Latitude and longitude read back as 0.0 until they are set.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * With only the position set, the object asks for a wgs84 to gcj02 conversion; passing null to
     * a setter replaces the default with null.
     */
    private String mFromType = "wgs84"; // default wgs84

    private String mToType = "gcj02"; // default gcj02

    public String getFromType() {
        return mFromType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getToType() {
        return mToType;
    }

    public void setFromType(String fromType) {
        this.mFromType = fromType;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setToType(String toType) {
        this.mToType = toType;
    }
}
