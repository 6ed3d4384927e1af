package com.huawei.fastapp.api.module.geolocation.location;

/**
 * Extra location info which supported by FastApp
 */
public class OpenLocationBean extends LocationBean {
    /**
     * Default zoom, kept until setZoom is called. The copying constructor does not carry a zoom
     * over, so copies always start at 18.
     */
    private float zoom = 18;
    private String coordType;

    /**
     *  OpenLocationBean constructor
     */
    public OpenLocationBean() {
    }

    /**
     *  OpenLocationBean constructor
     *
     * @param locationBean location object of LocationBean
     */
    public OpenLocationBean(LocationBean locationBean) {
        // Copies only address, coordinates and name. coordType stays null and zoom keeps its
        // default.
        setAddress(locationBean.getAddress());
        setLatitude(locationBean.getLatitude());
        setLongitude(locationBean.getLongitude());
        setName(locationBean.getName());
    }

    /**
     * setZoom
     *
     * @param zoom zoom value
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * getZoom
     *
     * @return zoom value
     */
    public float getZoom() {
        return this.zoom;
    }

    /**
     * setCoordType
     *
     * @param coordType coordType value
     */
    @Override
    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    /**
     * getCoordType
     *
     * @return coordType value
     */
    public String getCoordType() {
        return this.coordType;
    }
}
