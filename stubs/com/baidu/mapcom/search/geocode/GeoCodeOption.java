// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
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
