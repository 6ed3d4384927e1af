// Stand-in for the Baidu map search SDK (not served by any registry): the location and page size
// that GeoCoder.reverseGeoCode looks up on the platform's Geocoder (the device's geocoder).
package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.model.LatLng;

public final class ReverseGeoCodeOption {
    LatLng location;
    int newVersion;
    int pageNum;
    int pageSize = 10;
    int radius = 1000;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public ReverseGeoCodeOption newVersion(int newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public ReverseGeoCodeOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public ReverseGeoCodeOption pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        this.radius = radius;
        return this;
    }
}
