// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;

public final class MapStatusUpdate {
    MapStatus status;
    LatLng target;
    Float zoom;
    Float zoomBy;
    LatLngBounds bounds;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int width;
    int height;

    MapStatusUpdate() {
    }

    /** Applies this update to the given status, as the map would. */
    MapStatus apply(MapStatus current, int mapWidth, int mapHeight) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (status != null) {
            if (status.target == null && current != null) {
                return new MapStatus.Builder(status).target(current.target).build();
            }
            return status;
        }
        if (target != null) {
            builder.target(target);
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        if (zoomBy != null) {
            builder.zoom((current == null ? 12f : current.zoom) + zoomBy);
        }
        if (bounds != null) {
            builder.target(bounds.getCenter());
            int w = (width > 0 ? width : mapWidth) - paddingLeft - paddingRight;
            int h = (height > 0 ? height : mapHeight) - paddingTop - paddingBottom;
            builder.zoom(MapMath.zoomForBounds(bounds, w, h));
        }
        return builder.build();
    }
}
