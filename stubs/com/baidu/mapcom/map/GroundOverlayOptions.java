// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.os.Bundle;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;

/**
 * Copies image, position, bounds and transparency into a new GroundOverlay; width, height and
 * anchor are stored but not copied, whereas the SDK sizes and anchors the image by them.
 */
public final class GroundOverlayOptions extends OverlayOptions {
    BitmapDescriptor image;
    LatLng position;
    LatLngBounds bounds;
    float transparency = 1f;
    int width;
    int height;
    float anchorX = 0.5f;
    float anchorY = 0.5f;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions dimensions(int width) {
        this.width = width;
        return this;
    }

    public GroundOverlayOptions dimensions(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        GroundOverlay overlay = new GroundOverlay();
        overlay.image = image;
        overlay.position = position;
        overlay.bounds = bounds;
        overlay.transparency = transparency;
        return overlay;
    }
}
