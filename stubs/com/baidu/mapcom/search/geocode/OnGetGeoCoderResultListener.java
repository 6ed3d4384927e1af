// Stand-in for the Baidu map search SDK (not served by any registry): takes, on the main thread,
// the answers of GeoCoder's look-ups on the platform's Geocoder (the device's geocoder).
package com.baidu.mapcom.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
