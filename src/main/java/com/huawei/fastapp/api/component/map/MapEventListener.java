package com.huawei.fastapp.api.component.map;

import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.model.LatLng;

import java.util.HashMap;

/**
 * A base class whose callbacks all do nothing. Subclasses override only the map events they need,
 * and an instance is passed to MapController.setMapAdaptorClient.
 */
public class MapEventListener {
    public void onMarkerClick(String id) {
    }

    public void onOverlayClick(String id) {
    }

    public void onMapTouch() {
    }

    public void onPoiClick(MapPoi poi) {
    }

    public void onMapClick(LatLng latLng) {
    }

    public void onCustomEvent(String type) {
    }

    public void onStatusChanged(HashMap<String, Object> value) {
    }

    public void onMapLoaded() {
    }
}
