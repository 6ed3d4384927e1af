/*
 * Turns Baidu location fixes and POI search results into LocationBean objects and passes them to
 * one SearchResultCallback set through setListener. Without that callback, or with a null or empty
 * input, nothing is forwarded. Suggestion and POI detail results are ignored.
 */
package com.huawei.fastapp.api.module.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapcom.search.poi.PoiDetailResult;
import com.baidu.mapcom.search.poi.PoiResult;
import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

//--- note: this listener is for location or search result
public class LocationSearchListener extends BDAbstractLocationListener implements OnGetSuggestionResultListener, OnGetPoiSearchResultListener {
    private static final String TAG = "d";
    /**
     * The single receiver of converted results; a null value makes both handlers log and return.
     */
    private LocationSearchListener.SearchResultCallback listener;

    public interface SearchResultCallback {
        void onPoiResults(List<LocationBean> locations);

        void onLocationReceived(LocationBean location);
    }

    public void setListener(SearchResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    /**
     * A null, missing or empty POI list sends nothing, so the receiver keeps its current rows.
     * POIs without coordinates are skipped, so the forwarded list can be shorter than the result,
     * or even empty.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        FastLogUtils.i(TAG, "Function: onGetPoiResult.");
        if (this.listener == null) {
            FastLogUtils.e(TAG, "Registered listener is null.");
            return;
        }
        if (null == poiResult || null == poiResult.getAllPoi() || poiResult.getAllPoi().size() == 0) {
            FastLogUtils.e(TAG, "Result is null.");
            return;
        } else {
            List<LocationBean> locations = new ArrayList<>(1);
            for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                if (poiInfo.location != null) {
                    LocationBean location = new LocationBean();
                    location.setName(poiInfo.name);
                    location.setAddress(poiInfo.address);
                    location.setLatitude(poiInfo.location.latitude);
                    location.setLongitude(poiInfo.location.longitude);
                    locations.add(location);
                }
            }
            listener.onPoiResults(locations);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Builds one LocationBean from the fix: the street address comes from getAddress().address,
     * and the name comes from the location description, which ChooseLocationView asks for with
     * setIsNeedLocationDescribe.
     */
    @Override
    public void onReceiveLocation(BDLocation locationData) {
        FastLogUtils.i(TAG, "Function: onReceiveLocation.");
        if (this.listener == null) {
            FastLogUtils.e(TAG, "Registered listener is null.");
            return;
        }
        if (locationData == null) {
            FastLogUtils.e(TAG, "Got location data is null.");
            return;
        }
        LocationBean location;
        double latitude;
        double longtitude;
        latitude = locationData.getLatitude();
        longtitude = locationData.getLongitude();
        location = new LocationBean();
        location.setLatitude(latitude);
        location.setLongitude(longtitude);
        location.setAddress(locationData.getAddress().address);
        location.setName(locationData.getLocationDescribe());
        listener.onLocationReceived(location);
    }
}
