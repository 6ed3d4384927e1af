// Stand-in for the Baidu map search SDK (not served by any registry): a search in a city hands on to the platform's
// Geocoder (the device's geocoder); the detail search needs the vendor server and a licence, which refuses.
package com.baidu.mapcom.search.poi;

import android.location.Address;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchRequests;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final OnGetPoiSearchResultListener l = listener;
        return l != null && SearchRequests.lookUp(geocoder -> geocoder.getFromLocationName(
                option.city + " " + option.keyword, option.pageCapacity), found -> {
            PoiResult result = new PoiResult();
            if (found == null) {
                SearchRequests.refused(result);
            } else if (found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                List<PoiInfo> pois = new ArrayList<>();
                for (Address address : found) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName();
                    poi.address = address.getAddressLine(0);
                    poi.city = address.getLocality();
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    pois.add(poi);
                }
                result.setAllPoi(pois);
            }
            l.onGetPoiResult(result);
        });
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final OnGetPoiSearchResultListener l = listener;
        return l != null
                && SearchRequests.post(() -> l.onGetPoiDetailResult(SearchRequests.refused(new PoiDetailResult())));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
