// Stand-in for the Baidu map search SDK (not served by any registry): the city and address that
// GeoCoder.geocode looks up on the platform's Geocoder (the device's geocoder).
package com.baidu.mapcom.search.geocode;

public final class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
