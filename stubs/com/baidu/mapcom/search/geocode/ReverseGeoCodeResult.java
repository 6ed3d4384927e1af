// Stand-in for the Baidu map search SDK (not served by any registry): the vendor's search server is not rebuilt; geocoding
// hands on to the platform's Geocoder (the device's geocoder), as does a search in a city; the suggestion and detail
// searches answer with an error.
package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private String businessCircle;
    private String sematicDescription;
    private AddressComponent addressDetail;
    private LatLng location;
    private List<PoiInfo> poiList;
    private int cityCode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public int getCityCode() {
        return cityCode;
    }

    public static class AddressComponent {
        public String streetNumber;
        public String street;
        public String district;
        public String city;
        public String province;
        public String countryName;
        public String town;
        public int adcode;
        public int countryCode;
    }
}
