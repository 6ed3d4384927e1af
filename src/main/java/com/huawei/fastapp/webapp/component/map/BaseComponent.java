package com.huawei.fastapp.webapp.component.map;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.model.LatLng;

/**
 * The component side of a map view: what the map view (see {@link MapAdaptor}) tells its
 * component when the user acts on the map, so that the component fires the page's events.
 */
public abstract class BaseComponent {
    /**
     * The map has loaded or its content was updated.
     */
    public abstract void onUpdated();

    /**
     * The visible region begins or ends to change.
     *
     * @param detail type, causeBy and the new state
     */
    public abstract void onRegionChange(JSONObject detail);

    /**
     * The map was tapped where there is no marker or poi.
     *
     * @param latLng where
     */
    public abstract void onMapClick(LatLng latLng);

    public abstract void onMarkerTap(String markerId);

    public abstract void onPoiTap(MapPoi mapPoi);

    public abstract void onCalloutTap(String markerId);

    public abstract void onLabelTap(String markerId);

    public abstract void onControlTap(String controlId);
}
