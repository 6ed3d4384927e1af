/*
 * Location data for the open-location screen: the base LocationBean fields plus a coordinate type
 * string and a zoom level, which BaiduLocationUtils reads to center the map.
 */
package com.huawei.fastapp.api.module.location;

import com.huawei.fastapp.api.module.geolocation.location.LocationBean;

public class OpenLocationBean extends LocationBean {
    private String coordType;
    /**
     * The default zoom, used unless setZoomLevel is called; the copy constructor keeps it too.
     */
    private float zoomLevel = 18.0f;

    public OpenLocationBean() {
    }

    /**
     * Copies only the address, coordinates and name, so coordType stays null and zoom stays 18. A
     * null argument throws NullPointerException.
     */
    public OpenLocationBean(LocationBean locationBean) {
        setAddress(locationBean.getAddress());
        setLatitude(locationBean.getLatitude());
        setLongitude(locationBean.getLongitude());
        setName(locationBean.getName());
    }

    public String getCoordType() {
        return this.coordType;
    }

    public float getZoomLevel() {
        return this.zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override // com.huawei.fastapp.api.module.geolocation.location.LocationBean
    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }
}
