// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.poi;

import com.baidu.mapcom.search.core.SearchRequests;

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
        return l != null && SearchRequests.post(() -> l.onGetPoiResult(SearchRequests.refused(new PoiResult())));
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
