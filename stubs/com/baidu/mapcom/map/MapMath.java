// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.graphics.Point;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;

/** Web-mercator math shared by the map stand-ins (256 px tiles, zoom 3..21). */
final class MapMath {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private MapMath() {
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double lng, float zoom) {
        return (lng + 180) / 360 * worldSize(zoom);
    }

    static double y(double lat, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static double lng(double x, float zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    static double lat(double y, float zoom) {
        double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static float zoomForBounds(LatLngBounds bounds, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 12f;
        }
        for (float z = MAX_ZOOM; z > MIN_ZOOM; z -= 0.5f) {
            double dx = Math.abs(x(bounds.northeast.longitude, z) - x(bounds.southwest.longitude, z));
            double dy = Math.abs(y(bounds.northeast.latitude, z) - y(bounds.southwest.latitude, z));
            if (dx <= width && dy <= height) {
                return z;
            }
        }
        return MIN_ZOOM;
    }

    static Point toScreen(MapStatus status, LatLng point, int width, int height) {
        if (status == null || status.target == null || point == null) {
            return new Point(width / 2, height / 2);
        }
        // Rotation and overlook are ignored, so points map as on a flat north-up map, while the
        // SDK's projection takes both into account.
        double dx = x(point.longitude, status.zoom) - x(status.target.longitude, status.zoom);
        double dy = y(point.latitude, status.zoom) - y(status.target.latitude, status.zoom);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    static LatLng fromScreen(MapStatus status, Point point, int width, int height) {
        if (status == null || status.target == null || point == null) {
            return status == null ? null : status.target;
        }
        double x = x(status.target.longitude, status.zoom) + (point.x - width / 2.0);
        double y = y(status.target.latitude, status.zoom) + (point.y - height / 2.0);
        return new LatLng(lat(y, status.zoom), lng(x, status.zoom));
    }
}
