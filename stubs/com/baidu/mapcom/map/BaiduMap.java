// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import com.baidu.mapcom.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds overlays, camera and settings in memory and runs the status-change callbacks inside
 * setMapStatus; the traffic, building and indoor switches change nothing but what their getters
 * return.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final android.view.View host;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus;
    private float maxZoom = MapMath.MAX_ZOOM;
    private float minZoom = MapMath.MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration locationConfiguration;
    private boolean trafficEnabled;
    private boolean indoorEnabled;
    private boolean buildingsEnabled = true;
    private Point compassPosition;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnBaseIndoorMapListener onBaseIndoorMapListener;
    private OnPolylineClickListener onPolylineClickListener;

    BaiduMap(android.view.View host, MapStatus initial) {
        this.host = host;
        this.mapStatus = initial != null ? initial
                : new MapStatus.Builder().target(new LatLng(39.914935, 116.403119)).zoom(12f).build();
    }

    int width() {
        return host == null ? 0 : host.getWidth();
    }

    int height() {
        return host == null ? 0 : host.getHeight();
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlay.zIndex = options.zIndex;
        overlay.visible = options.visible;
        overlay.extraInfo = options.extraInfo;
        overlays.add(overlay);
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> result = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions option : options) {
                result.add(addOverlay(option));
            }
        }
        return result;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    public final List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public final void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public final MapStatus getMapStatus() {
        return withBound(mapStatus);
    }

    /** The status with its visible region worked out from the view's size. */
    private MapStatus withBound(MapStatus status) {
        int w = width();
        int h = height();
        if (status == null || status.target == null || w <= 0 || h <= 0) {
            return status;
        }
        LatLng northeast = MapMath.fromScreen(status, new Point(w, 0), w, h);
        LatLng southwest = MapMath.fromScreen(status, new Point(0, h), w, h);
        com.baidu.mapcom.model.LatLngBounds bound = new com.baidu.mapcom.model.LatLngBounds.Builder()
                .include(northeast).include(southwest).build();
        return new MapStatus.Builder(status).bound(bound).build();
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(mapStatus, width(), height());
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        MapStatus old = mapStatus;
        mapStatus = new MapStatus.Builder(next).zoom(zoom).build();
        if (onMapStatusChangeListener != null) {
            MapStatus before = withBound(old);
            MapStatus after = withBound(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeStart(before);
            onMapStatusChangeListener.onMapStatusChangeStart(before, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            onMapStatusChangeListener.onMapStatusChange(after);
            onMapStatusChangeListener.onMapStatusChangeFinish(after);
        }
    }

    /**
     * Jumps straight to the new status, where the SDK animates there over time and reports the
     * steps on the way.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        // The duration is ignored; the change lands at once.
        setMapStatus(update);
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = MapMath.clamp(max);
        minZoom = MapMath.clamp(min);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public final MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public final MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public final void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** No indoor map data is loaded, so the map is never in indoor mode. */
    public final boolean isBaseIndoorMapMode() {
        return false;
    }

    /**
     * Always null here, as no indoor building is ever focused, while the SDK returns the focused
     * building's info.
     */
    public final MapBaseIndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return null;
    }

    public final MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floor, String indoorId) {
        // Every floor switch fails with the same error, whatever floor or building id is passed,
        // since no indoor map is ever focused.
        return MapBaseIndoorMapInfo.SwitchFloorError.FOCUSED_ID_ERROR;
    }

    public final void setCompassPosition(Point point) {
        compassPosition = point;
    }

    public final Point getCompassPosition() {
        return compassPosition;
    }

    /**
     * The padding is dropped, where the SDK insets its controls and logo by it; here the
     * projection and tap math always use the whole view.
     */
    public final void setViewPadding(int left, int top, int right, int bottom) {
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    /** Nothing is drawn, so the snapshot is a blank bitmap of the map's size. */
    public final void snapshot(SnapshotReadyCallback callback) {
        if (callback != null) {
            callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, width()), Math.max(1, height()),
                    Bitmap.Config.ARGB_8888));
        }
    }

    public final void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        if (callback != null) {
            int w = rect == null ? width() : rect.width();
            int h = rect == null ? height() : rect.height();
            callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888));
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public final void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        onBaseIndoorMapListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** Called by the view when it is laid out: the map counts as loaded then. */
    void notifyLoaded() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    /** A tap on the view: a marker under the point gets the click, else the map does. */
    void dispatchTap(Point point) {
        LatLng latLng = MapMath.fromScreen(mapStatus, point, width(), height());
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            // Only markers are hit-tested, and only while a marker listener is set;
            // onPolylineClick and onMapPoiClick are never called here, unlike in the SDK.
            if (overlay instanceof Marker && overlay.visible && onMarkerClickListener != null) {
                Marker marker = (Marker) overlay;
                Point p = MapMath.toScreen(mapStatus, marker.position, width(), height());
                // A tap hits the marker when it lies within 40 px either side of the marker's
                // point and up to 80 px above it, a fixed box whatever the icon's size or anchor.
                if (Math.abs(p.x - point.x) < 40 && point.y <= p.y && p.y - point.y < 80) {
                    if (onMarkerClickListener.onMarkerClick(marker)) {
                        return;
                    }
                }
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean isIndoor, MapBaseIndoorMapInfo info);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
