// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.graphics.Point;
import com.baidu.mapcom.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        return MapMath.toScreen(map.getMapStatus(), latLng, map.width(), map.height());
    }

    public LatLng fromScreenLocation(Point point) {
        return MapMath.fromScreen(map.getMapStatus(), point, map.width(), map.height());
    }

    /** Meters per pixel at the current zoom and latitude, times the given distance in meters. */
    public float metersToEquatorPixels(float meters) {
        MapStatus status = map.getMapStatus();
        double lat = status.target == null ? 0 : status.target.latitude;
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(lat)) / Math.pow(2, status.zoom);
        return (float) (meters / metersPerPixel);
    }
}
