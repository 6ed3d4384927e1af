// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.graphics.Point;
import android.view.ViewGroup;
import com.baidu.mapcom.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 5;
    public static final int ALIGN_CENTER_HORIZONTAL = 1;
    public static final int ALIGN_TOP = 48;
    public static final int ALIGN_BOTTOM = 80;
    public static final int ALIGN_CENTER_VERTICAL = 16;

    public LatLng position;
    public Point point;
    public ELayoutMode layoutMode;
    public int xOffset;
    public int yOffset;
    public float alignX;
    public float alignY;

    MapViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public enum ELayoutMode {
        mapMode,
        absoluteMode
    }

    public static final class Builder {
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private LatLng position;
        private Point point;
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private int xOffset;
        private int yOffset;
        private int alignX = ALIGN_CENTER_HORIZONTAL;
        private int alignY = ALIGN_BOTTOM;

        public Builder layoutMode(ELayoutMode mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        public MapViewLayoutParams build() {
            MapViewLayoutParams params = new MapViewLayoutParams(width, height);
            params.position = position;
            params.point = point;
            params.layoutMode = layoutMode;
            params.xOffset = xOffset;
            params.yOffset = yOffset;
            params.alignX = alignX == ALIGN_LEFT ? 0f : alignX == ALIGN_RIGHT ? 1f : 0.5f;
            params.alignY = alignY == ALIGN_TOP ? 0f : alignY == ALIGN_BOTTOM ? 1f : 0.5f;
            return params;
        }
    }
}
