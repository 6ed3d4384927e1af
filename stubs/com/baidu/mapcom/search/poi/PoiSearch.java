// Stand-in for the Baidu map search SDK (not served by any registry): a search in a city hands on to the platform's
// Geocoder (the device's geocoder); the detail search needs the vendor server and a licence, which refuses.
package com.baidu.mapcom.search.poi;

import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchRequests;
import com.baidu.mapcom.search.core.SearchResult;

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
                List<PoiInfo> pois = SearchRequests.toPois(found, null);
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
