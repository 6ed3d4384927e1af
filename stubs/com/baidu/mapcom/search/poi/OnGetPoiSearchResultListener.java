// Stand-in for the Baidu map search SDK (not served by any registry): takes PoiSearch's answers on
// the main thread: a search in a city answers from the platform's Geocoder (the device's geocoder); the detail search
// needs the vendor's server and a licence, and answers with an error.
package com.baidu.mapcom.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
