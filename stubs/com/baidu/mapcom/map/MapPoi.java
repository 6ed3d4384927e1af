// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import com.baidu.mapcom.model.LatLng;

public final class MapPoi {
    String name;
    LatLng position;
    String uid;

    public MapPoi() {
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getUid() {
        return uid;
    }
}
