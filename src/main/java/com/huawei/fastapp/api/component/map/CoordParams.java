/*
 * Carries one coordinate conversion request: source and target coordinate system names plus a
 * source latitude and longitude, all held as given with no validation.
 */
package com.huawei.fastapp.api.component.map;

/**
 * 坐标转换类
 */
public class CoordParams {
    /**
     * Unless changed through the setters, conversion runs from wgs84 to gcj02.
     */
    private String mFromType = "wgs84"; //转换的原坐标系类型
    private String mToType = "gcj02"; // 目标坐标系类型
    /**
     * Both coordinates stay 0.0 until they are set.
     */
    private double mLatitude; // 源坐标系纬度
    private double mLongitude; // 源坐标系经度

    /**
     * 获取转换的原坐标系
     */
    public String getFromType() {
        return mFromType;
    }

    /**
     * 获取源坐标系纬度
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 获取源坐标系经度
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 获取目标坐标系
     */
    public String getToType() {
        return mToType;
    }

    /**
     * 设置转换的原坐标系类型
     * @param type
     */
    public void setFromType(String type) {
        mFromType = type;
    }

    /**
     * 设置源坐标系纬度
     * @param latitude
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * 设置源坐标系经度
     * @param longitude
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * 设置目标坐标系
     * @param type
     */
    public void setToType(String type) {
        mToType = type;
    }
}
