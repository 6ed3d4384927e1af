// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.search.core.SearchRequests;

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
        return l != null && SearchRequests.post(() -> l.onGetGeoCodeResult(SearchRequests.refused(new GeoCodeResult())));
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final OnGetGeoCoderResultListener l = listener;
        return l != null && SearchRequests.post(() -> {
            ReverseGeoCodeResult result = SearchRequests.refused(new ReverseGeoCodeResult());
            result.setLocation(option.location);
            l.onGetReverseGeoCodeResult(result);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
