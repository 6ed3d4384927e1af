// Stand-in for the Baidu map search SDK (not served by any registry): the vendor's search server is not rebuilt; geocoding
// hands on to the platform's Geocoder (the device's geocoder), as does a search in a city; the suggestion and detail
// searches answer with an error.
package com.baidu.mapcom.search.geocode;


import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchRequests;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final OnGetGeoCoderResultListener l = listener;
        return l != null && SearchRequests.lookUp(geocoder -> geocoder.getFromLocationName(
                option.city + " " + option.address, 1), found -> {
            GeoCodeResult result = new GeoCodeResult();
            if (found == null) {
                SearchRequests.refused(result);
            } else if (found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.setLocation(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude()));
                result.setAddress(found.get(0).getAddressLine(0));
            }
            l.onGetGeoCodeResult(result);
        });
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final OnGetGeoCoderResultListener l = listener;
        // Only the location and pageSize reach the device's geocoder. The option's radius, pageNum
        // and newVersion are ignored, and the result never gets the address detail, business
        // circle or city code that the SDK's server returns.
        return l != null && SearchRequests.lookUp(geocoder -> geocoder.getFromLocation(
                option.location.latitude, option.location.longitude, option.pageSize), found -> {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            result.setLocation(option.location);
            if (found == null) {
                SearchRequests.refused(result);
            } else if (found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                List<PoiInfo> pois = SearchRequests.toPois(found, option.location);
                result.setPoiList(pois);
                result.setAddress(pois.get(0).address);
            }
            l.onGetReverseGeoCodeResult(result);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
