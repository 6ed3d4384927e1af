/*
 * Implements the map component's MapApi on top of the Baidu map SDK. It is a FrameLayout that
 * lazily creates a MapView, turns component options (markers, callouts, labels, controls, circles,
 * polygons, polylines, ground overlays, location display) into SDK overlays or child views, and
 * forwards SDK events to a MapEventListener. Map operations such as setCenter, setScale and the
 * shape and marker add methods first call ensureMapInitialized, which builds the map once and
 * registers this object as the load, click, marker-click and status-change listener. Work that
 * needs a measured MapView is parked in pendingMarkers, pendingControls or pendingBounds while the
 * view has zero size, and onMapLoaded replays it. Overlays and views are kept in per-kind lists so
 * the removal methods and destroy can take them off the map again, and status changes reach the
 * client through reportStatus with a cause taken from regionChangeFlag.
 */
package com.huawei.fastapp.api.component.map;

import com.huawei.fastapp.webapp.component.map.ControlsPosition;
import com.huawei.fastapp.webapp.component.map.MarkerAnchor;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.map.BaiduMap;
import com.baidu.mapcom.map.BaiduMapOptions;
import com.baidu.mapcom.map.BitmapDescriptor;
import com.baidu.mapcom.map.BitmapDescriptorFactory;
import com.baidu.mapcom.map.CircleOptions;
import com.baidu.mapcom.map.GroundOverlay;
import com.baidu.mapcom.map.GroundOverlayOptions;
import com.baidu.mapcom.map.MapBaseIndoorMapInfo;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.map.MapStatus;
import com.baidu.mapcom.map.MapStatusUpdate;
import com.baidu.mapcom.map.MapStatusUpdateFactory;
import com.baidu.mapcom.map.MapView;
import com.baidu.mapcom.map.MapViewLayoutParams;
import com.baidu.mapcom.map.Marker;
import com.baidu.mapcom.map.MarkerOptions;
import com.baidu.mapcom.map.MyLocationConfiguration;
import com.baidu.mapcom.map.MyLocationData;
import com.baidu.mapcom.map.Overlay;
import com.baidu.mapcom.map.OverlayOptions;
import com.baidu.mapcom.map.PolygonOptions;
import com.baidu.mapcom.map.PolylineOptions;
import com.baidu.mapcom.map.Stroke;
import com.baidu.mapcom.map.UiSettings;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.MathUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXResourceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Android adaptor to baidu sdk
 */

public class MapLayout extends FrameLayout
        implements MapApi, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapStatusChangeListener, ComponentHost {
    private static final String TAG = MapLayout.class.getSimpleName();

    private static final int ZERO_VALUE = 0;

    private static final String EMPTY_STRING_A = "";

    private static final String EMPTY_STRING_B = "";

    /**
     * Created by ensureMapInitialized and set back to null by destroy; callouts, labels, controls
     * and custom markers are added to it as child views rather than to this layout.
     */
    private MapView mapView;

    /**
     * Obtained from mapView.getMap(); when the SDK returns null here, mapReady stays false and the
     * methods guarded by ensureMapInitialized do nothing.
     */
    private BaiduMap baiduMap;

    /**
     * Control ImageViews created by addControlImage; pause removes them from mapView and empties
     * the list.
     */
    private List<ImageView> controlViews;

    /**
     * Marker overlays in the order they reached the map, whether batched by addMarkers or added
     * one at a time after a web icon loads; findMarker scans it by markerId and refresh removes
     * them all.
     */
    private List<Overlay> markerOverlays;

    /**
     * Marker options built from local icons during one addMarkers call; they go to the SDK in a
     * single addOverlays call at the end of that call, and the list is then emptied.
     */
    private List<OverlayOptions> pendingOverlayOptions;

    /**
     * Ground overlays currently on the map; addGroundOverlay keeps this at six entries or fewer,
     * and clear removes them.
     */
    private List<GroundOverlay> groundOverlays;

    /**
     * Callouts shown only after their marker is tapped; they stay in this list while off the map,
     * so showCallout can add them again and onMapClick can take them down.
     */
    private ArrayList<View> pointCallouts;

    /**
     * Label containers built by addLabel, kept so setLayoutDirection can update their text
     * direction and refresh can detach them.
     */
    private ArrayList<View> labelLayouts;

    /**
     * Callouts pinned to a fixed screen point; they are hidden when a map movement starts and
     * shown again when it finishes.
     */
    private ArrayList<View> callouts;

    /**
     * Every callout built by addCallout, whatever its placement; setLayoutDirection and refresh
     * walk this list.
     */
    private ArrayList<View> calloutViews;

    /**
     * Also read by isActivityAlive to decide whether a bitmap that Glide delivers late is still
     * applied.
     */
    private Context context;

    /**
     * Upper bound handed to clampZoom, computed once by initDensityScale from the display density;
     * it stays 0 when MathUtils.scaleRatio returns null.
     */
    private float zoomLogRange;

    // set to 2 when the zoom changed, 3 when the rotation changed, 1 otherwise
    private int regionChangeFlag = -1;

    // receives the map events
    private MapEventListener adaptorClient;

    /**
     * Owning component; fireIndoorModeChange fires indoor events through it.
     */
    private WXComponent component;

    // records the zoom level of the last layout change
    private float lastZoom = -1f;

    // records the rotation of the last layout change
    private float lastRotate = -1f;

    /**
     * Set once the SDK map is obtained; while true, ensureMapInitialized returns at once without
     * creating anything.
     */
    private boolean mapReady = false;

    /**
     * Last value passed to the SDK by setIndoorMap, so repeating the same value does nothing.
     */
    private boolean indoorEnabled = false;

    /**
     * Becomes true in onMapLoaded only when a client was already set at that moment; setMapPadding
     * does nothing until then.
     */
    private boolean mapLoaded = false;

    /**
     * Host instance handed to the BaiduMapUtils attribute, path and padding helpers; it is null
     * when only the one-argument constructor is used.
     */
    private WXSDKInstance instance;

    /**
     * Platform version that addLabel reads from the FastSDKInstance app config on first use and
     * caches here.
     */
    private Integer wxVersion;

    /**
     * True from the start of a map movement until onMapStatusChangeFinish reports it; while true,
     * intermediate status changes are not reported.
     */
    private boolean mapMoving;

    /**
     * Bounds captured when a movement starts; only when this is non-null together with mapMoving
     * does the finish callback send its single report.
     */
    private LatLngBounds savedBounds;

    // if points are included before the map is laid out, pendingBounds is used
    // to save the bounds
    private LatLngBounds pendingBounds;

    // if add marks function is executed before map is laid out, pendingMarkers
    // is used to save the mark info
    private List<MarkerOption> pendingMarkers;

    // if display control function is executed before map is laid out,
    // pendingControls is used to save the control info
    private List<Controls> pendingControls;

    // group all info of points of a polyline
    private ArrayList<Overlay> polylineOverlays;

    // group all info of points of a polygon
    private ArrayList<Overlay> polygonOverlays;

    // group all info of points of a circle
    private ArrayList<Overlay> circleOverlays;

    /**
     * Starting target that ensureMapInitialized applies before any center is requested.
     */
    private LatLng defaultCenter = new LatLng(39.906901, 116.397972);

    /**
     * Coordinate system chosen through setCoordType; setCenter converts a requested center through
     * convertCoordinate only when this matches the constant compared there and the call is not
     * GPS-driven.
     */
    private String coordType = EMPTY_STRING_A;

    /**
     * Text direction used for callouts and labels built later; it starts as auto, which
     * parseTextDirection maps to the locale direction.
     */
    private String layoutDirection = "auto";

    /**
     * Default accuracy-circle fill, parsed from the rgba string in the constructor; the stroke
     * default takes the same value.
     */
    private int defaultLocationFillColor;

    private int defaultLocationStrokeColor;

    /**
     * -1 means no fill color was requested; setGestures then uses the default, and
     * setLocationFillColor leaves the SDK configuration unchanged.
     */
    private int locationFillColor = -1;

    /**
     * -1 means no stroke color was requested; setGestures then uses the default, and
     * setLocationStrokeColor leaves the SDK configuration unchanged.
     */
    private int locationStrokeColor = -1;

    /**
     * Location icon loaded by loadLocationIcon; it stays null until a path resolves to a
     * descriptor, and setGestures passes it to MyLocationConfiguration either way.
     */
    private BitmapDescriptor locationIcon;

    /**
     * Whether the compass should appear; ensureMapInitialized turns the SDK compass off, and
     * onMapLoaded turns it on again only while this is true.
     */
    private boolean compassEnabled = true;

    /**
     * Most recent fix from locationTracker; compass heading updates are ignored until it is set.
     */
    private LatLng lastLocation;

    /**
     * Latest heading from compassTracker, sent with every MyLocationData built here.
     */
    private float locationDirection;

    /**
     * Created in ensureMapInitialized together with the map; setGestures uses it without a null
     * check, and destroy releases it.
     */
    private LocationHelper locationTracker;

    /**
     * Created in ensureMapInitialized; setGestures installs its listener and starts it, and
     * destroy releases it.
     */
    private CompassTracker compassTracker;

    /**
     * Set by setCenter; while true, location fixes no longer move the map. setGestures in GPS mode
     * clears it, so the next fix recenters once and, through setCenter, sets it again.
     */
    private boolean centerLocked;

    /**
     * Shared converter handed to BaiduMapUtils for coordinate conversion and for placing custom
     * markers.
     */
    private CoordinateConverter coordConverter;

    /**
     * MapLayout constructor
     *
     * @param context android override param
     */
    public MapLayout(Context context) {
        super(context);
        // The lists must exist before ensureMapInitialized runs at the end of the constructor,
        // because destroy and the add methods use them without null checks.
        this.controlViews = new Vector<>();
        this.markerOverlays = new Vector<>();
        this.pendingOverlayOptions = new Vector<>();
        this.groundOverlays = new Vector<>();
        this.pointCallouts = new ArrayList<>();
        this.labelLayouts = new ArrayList<>();
        this.callouts = new ArrayList<>();
        this.calloutViews = new ArrayList<>();
        this.context = context;
        if (this.context.getApplicationContext().getPackageName().equalsIgnoreCase(EMPTY_STRING_A)) {
            SDKInitializer.initialize(this.context.getApplicationContext(), EMPTY_STRING_A);
            SDKInitializer.setQuickAppPackageName(EMPTY_STRING_A);
        } else if (this.context.getApplicationContext().getPackageName().equalsIgnoreCase(EMPTY_STRING_B)) {
            // init baidu map
            SDKInitializer.initialize(this.context.getApplicationContext(), EMPTY_STRING_B);
            SDKInitializer.setQuickAppPackageName(EMPTY_STRING_B);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        // The SDK coordinate type is set before the MapView is created in ensureMapInitialized.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        this.coordConverter = new CoordinateConverter();
        this.defaultLocationFillColor = WXResourceUtils.getColor("rgba(135, 206, 235, 0.15)");
        this.defaultLocationStrokeColor = this.defaultLocationFillColor;
        this.locationDirection = 0;
        // initDensityScale must run before ensureMapInitialized, because ensureMapInitialized
        // clamps the starting zoom with clampZoom, which reads zoomLogRange.
        initDensityScale(context);
        ensureMapInitialized();
    }

    /**
     * MapLayout constructor
     *
     * @param context     android override param
     * @param wxSdkInstance mWXSDKInstance
     */
    public MapLayout(Context context, WXSDKInstance wxSdkInstance) {
        // The map is already built by the delegated constructor before instance is set; instance
        // is only read later by the attribute, path and padding helpers.
        this(context);
        this.instance = wxSdkInstance;
    }

    /**
     * Creates the MapView once and returns whether a map is available. On success it adds the view
     * full-size, registers this object for load, click, marker-click and status events, applies
     * the start status, creates the location and compass trackers and configures gestures. If
     * getMap returns null it logs and returns false without adding the view, so every later call
     * tries again with a new MapView.
     */
    private boolean ensureMapInitialized() {
        if (this.mapReady) {
            return true;
        }
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        // hide the ScaleControl (the default name is ScaleControl at the
        // left-bottom angle)
        mapOptions.scaleControlEnabled(false);
        // hide the ZoomControl (the default name is ZoomControl at the
        // right-bottom angle)
        mapOptions.zoomControlsEnabled(false);
        this.mapView = new MapView(this.context, mapOptions);
        this.baiduMap = this.mapView.getMap();
        if (this.baiduMap == null) {
            this.mapReady = false;
            FastAppLog.error(TAG, "could not get map, init fail");
            return this.mapReady;
        }
        this.mapReady = true;
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topParams.gravity = Gravity.CENTER;
        this.mapView.setLayoutParams(topParams);
        this.addView(this.mapView);
        this.baiduMap.setOnMapLoadedCallback(this);
        this.baiduMap.setOnMapClickListener(this);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        // set the default location to Beijing
        MapStatus mapStatus = new MapStatus.Builder().target(this.defaultCenter).zoom(clampZoom(11f)).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        this.baiduMap.setMapStatus(mapStatusUpdate);
        // Trackers are created only once a map exists; destroy checks them for null, which covers
        // a map that never initialized.
        this.locationTracker = new LocationHelper(this.context.getApplicationContext());
        this.compassTracker = new CompassTracker(this.context);
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            // enable dragging, zooming and rotating of the map
            uiSettings.setAllGesturesEnabled(true);
            // disallow the 3D map excursion
            uiSettings.setOverlookingGesturesEnabled(false);
            // hide the existing compass
            uiSettings.setCompassEnabled(false);
        }
        return this.mapReady;
    }

    /**
     * Builds at most six ground overlays from dataList, skipping entries without an icon, without
     * both corners, or whose corners share a latitude or a longitude within 1e-7. Local icons are
     * added at once, while web icons are added when Glide delivers the bitmap, so their order on
     * the map can differ from the list order. addGroundOverlay enforces the cap again, counting
     * overlays kept from earlier calls as well.
     */
    private void buildGroundOverlays(List<GroundOverlayParam> dataList) {
        LatLng southWestLatLng;
        LatLng northEastLatLng;
        BitmapDescriptor bitmapDescriptor;
        int groundOverlayCount = Math.min(dataList.size(), 6);
        for (int i = 0; i < groundOverlayCount; i++) {
            GroundOverlayParam groundOverlayParam = dataList.get(i);
            if (groundOverlayParam == null || groundOverlayParam.getIconPath() == null) {
                continue;
            }
            final GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
            if (groundOverlayParam.getSouthWest() == null || groundOverlayParam.getNorthEast() == null) {
                FastAppLog.error("not set the position");
                continue;
            }
            southWestLatLng = convertPointToLatLng(groundOverlayParam.getSouthWest());
            northEastLatLng = convertPointToLatLng(groundOverlayParam.getNorthEast());
            // For corners at (30.0, 120.0) and (30.0, 120.5) the latitude difference is 0, so the
            // overlay would have no height and the entry is skipped.
            if (Math.abs(northEastLatLng.latitude - southWestLatLng.latitude) < 0.0000001 || Math
                    .abs(northEastLatLng.longitude - southWestLatLng.longitude) < 0.0000001) {
                FastAppLog.error(TAG, " the northLatLng or SouthLatLng can not same ");
                continue;
            }
            // Both corners go through include, so the bounds come from their extents rather than
            // from which one is labelled south-west.
            final LatLngBounds bounds = new LatLngBounds.Builder().include(northEastLatLng).include(southWestLatLng)
                    .build();
            overlayOptions.positionFromBounds(bounds);
            overlayOptions.visible(groundOverlayParam.isVisible());
            overlayOptions.zIndex(groundOverlayParam.getzIndex());
            final float opacity = groundOverlayParam.getOpacity();
            // isEffectiveValue is true for opacities outside 0 to 1, which are replaced by 1.0: an
            // opacity of 1.5 gives 1.0, while 0.4 stays 0.4.
            boolean isEffectiveValue = (opacity < 0F) || (opacity > 1F);
            overlayOptions.transparency(isEffectiveValue ? 1.0f : opacity);
            String pathStr = groundOverlayParam.getIconPath();
            if (BaiduMapUtils.isWebUrl(pathStr)) {
                loadImage(pathStr, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastAppLog.debug("load drawable fail");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A true result from isActivityAlive means the context is missing, not an
                        // activity, or going away, and the late bitmap is dropped.
                        if (isActivityAlive()) {
                            return;
                        }

                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource);
                        overlayOptions.image(bitmapDescriptor);
                        addGroundOverlay(overlayOptions);
                    }
                });
            } else {
                // Local paths are resolved against the host instance; an unresolvable path or a
                // failed descriptor skips only this entry.
                String path = resolvePath(pathStr);
                if (TextUtils.isEmpty(path)) {
                    FastAppLog.error("icon path is error");
                    continue;
                }

                bitmapDescriptor = BitmapDescriptorFactory.fromPath(path);
                if (bitmapDescriptor == null) {
                    FastAppLog.error("get bitmap descriptor fail");
                    continue;
                }

                overlayOptions.image(bitmapDescriptor);
                addGroundOverlay(overlayOptions);
            }
        }
        // Clearing the input also empties the caller's list.
        dataList.clear();
    }

    /**
     * Chooses the cause that reportStatus sends: a zoom change wins over a rotation change, each
     * judged against the last recorded value with a 1e-7 tolerance, and the matching last value is
     * updated. With lastZoom 11 and current zoom 12 the flag becomes 2 and lastZoom 12; same zoom
     * but rotation going from 0 to 45 gives 3; neither changed gives 1. When both change, only
     * lastZoom is updated, so the rotation counts as a change on a later call.
     */
    private void refreshRegionFlag() {
        if (ensureMapInitialized()) {
            float currentZoom = this.baiduMap.getMapStatus().zoom;
            float currentRotate = this.baiduMap.getMapStatus().rotate;
            if (Math.abs(currentZoom - this.lastZoom) > 0.0000001) {
                this.lastZoom = currentZoom;
                setRegionChangeFlag(2);
            } else if (Math.abs(currentRotate - this.lastRotate) > 0.0000001) {
                this.lastRotate = currentRotate;
                setRegionChangeFlag(3);
            } else {
                setRegionChangeFlag(1);
            }
        }
    }

    /**
     * destroy map, should be called when destroy component area.
     */
    @Override
    public void destroy() {
        // Each helper takes off one kind of item: clear removes ground overlays, refresh markers
        // with their callouts and labels, stopLocation circles, pause control images, resume
        // polylines and clearMarkers polygons. They run while mapView still exists, so the views
        // can still be detached from it.
        clear();
        refresh();
        stopLocation();
        pause();
        resume();
        clearMarkers();
        if (mapView != null) {
            // onDestroy releases the SDK view; with the field nulled, refresh and pause skip their
            // view work on later calls.
            mapView.onDestroy();
            mapView = null;
        }

        if (locationTracker != null) {
            locationTracker.destroy();
        }
        if (compassTracker != null) {
            compassTracker.destroy();
        }
        // Detaches the destroyed MapView and any other children from this layout.
        removeAllViews();
    }

    /**
     * Asks the parent to stop intercepting touches from ACTION_DOWN until ACTION_UP, so a
     * scrolling container does not take over drags on the map; the event itself is dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The child goes into the MapView's own hierarchy rather than into this layout; nothing
     * happens when no map could be created.
     */
    @Override
    public void addView2(View childView) {
        if (!ensureMapInitialized()) {
            return;
        }

        this.mapView.addView(childView);
    }

    /**
     * Returns the current map target as latitude and longitude entries, or an empty map when the
     * map, its status or its target is missing.
     */
    @Override
    public HashMap<String, Object> getCenterLocation() {
        if (!ensureMapInitialized()) {
            return new HashMap<>(0);
        }
        if (this.baiduMap.getMapStatus() == null) {
            return new HashMap<>(0);
        }
        LatLng latLng = this.baiduMap.getMapStatus().target;
        if (latLng == null) {
            return new HashMap<>(0);
        }
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        HashMap<String, Object> result = new HashMap<>(2);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        return result;
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public String getCoordType() {
        return this.coordType;
    }

    /**
     * Reads the SDK's current indoor mode; false when no map was obtained.
     */
    @Override
    public boolean getIndoorMap() {
        return this.baiduMap != null ? this.baiduMap.isBaseIndoorMapMode() : false;
    }

    /**
     * Returns -1 when no map is available; otherwise the current zoom goes through zoomToScale.
     */
    @Override
    public float getMapScale() {
        if (!ensureMapInitialized()) {
            return -1;
        }
        float zoom = this.baiduMap.getMapStatus().zoom;
        return zoomToScale(zoom);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns the visible bounds as southwest and northeast Points, each built latitude first, or
     * an empty map when the map, its status or its bound is missing.
     */
    @Override
    public HashMap<String, Point> getRegion() {
        if (!ensureMapInitialized() || this.baiduMap.getMapStatus() == null
                || this.baiduMap.getMapStatus().bound == null) {
            return new HashMap<>(0);
        }
        LatLngBounds bounds = this.baiduMap.getMapStatus().bound;
        LatLng northeastLatLng = bounds.northeast;
        double northeastLongitude = northeastLatLng.longitude;
        double northeastLatitude = northeastLatLng.latitude;
        LatLng southwestLatLng = bounds.southwest;
        double southwestLongitude = southwestLatLng.longitude;
        double southwestLatitude = southwestLatLng.latitude;
        Point southwest = new Point(southwestLatitude, southwestLongitude);
        Point northeast = new Point(northeastLatitude, northeastLongitude);
        HashMap<String, Point> region = new HashMap<>(2);
        region.put("southwest", southwest);
        region.put("northeast", northeast);
        return region;
    }

    /**
     * The MapView resumes when this layout is attached to a window and pauses when it is detached,
     * rather than following activity callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching only pauses the MapView; destroy is still needed to release it.
        super.onDetachedFromWindow();
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    /**
     * Forwards the tap to the client, then takes down every tap-shown callout that is currently a
     * child of mapView. The views stay in pointCallouts, so a later marker tap can show them
     * again.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (this.adaptorClient != null) {
            this.adaptorClient.onMapClick(latLng);
        }
        for (View pointView : this.pointCallouts) {
            // delete the callout view
            boolean isExists = false;
            // Identity check over the MapView's children, because a view in pointCallouts may not
            // be attached at the moment.
            for (int i = 0; i < this.mapView.getChildCount(); i++) {
                if (this.mapView.getChildAt(i) == pointView) {
                    isExists = true;
                }
            }
            if (isExists) {
                pointView.setVisibility(View.GONE);
                this.mapView.removeView(pointView);
            }
        }
    }

    /**
     * Runs when the SDK reports the map loaded. It seeds lastZoom and lastRotate, shows the
     * compass if allowed, notifies the client, and replays pendingBounds, pendingControls and
     * pendingMarkers that were queued while the view had no size. The pending lists are the
     * callers' own lists, so clearing them here also empties those lists.
     */
    @Override
    public void onMapLoaded() {
        if (ensureMapInitialized()) {
            this.lastZoom = this.baiduMap.getMapStatus().zoom;
            this.lastRotate = this.baiduMap.getMapStatus().rotate;
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            // The compass was switched off in ensureMapInitialized; it comes back here only if
            // setBuildingsEnabled has not turned it off.
            if (uiSettings != null && this.compassEnabled) {
                uiSettings.setCompassEnabled(true);
            }
        }
        if (this.adaptorClient != null) {
            // map loaded callback trigger
            FastAppLog.debug(TAG, "trigger the mClient loaded");
            this.adaptorClient.onReady();
            this.mapLoaded = true;
        }
        // Queued bounds are applied without padding, because fitPoints stores only the bounds when
        // it defers.
        if (this.pendingBounds != null && ensureMapInitialized()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(this.pendingBounds);
            this.baiduMap.setMapStatus(update);
            this.pendingBounds = null;
        }
        if (this.pendingControls != null) {
            this.addControls(this.pendingControls);
            this.pendingControls.clear();
            this.pendingControls = null;
        }
        if (this.pendingMarkers != null) {
            this.addMarkers(this.pendingMarkers);
            this.pendingMarkers.clear();
            this.pendingMarkers = null;
        }
    }

    /**
     * Forwards the tapped POI to the client; the method always returns false.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        if (this.adaptorClient != null) {
            this.adaptorClient.onPoiClick(mapPoi);
        }
        return false;
    }

    /**
     * Intermediate changes are reported only while no movement start has been recorded; during a
     * movement started through onMapStatusChangeStart the report waits for the finish callback.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (this.savedBounds == null && !this.mapMoving) {
            reportStatus(mapStatus);
        }
    }

    /**
     * Sends one final report for a movement that began in onMapStatusChangeStart, with the cause
     * from refreshRegionFlag, then resets the movement state. Fixed-position callouts hidden at
     * the start become visible again whether or not a movement was recorded.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (this.savedBounds != null && this.mapMoving) {
            // report the status value when the movement ends
            refreshRegionFlag();
            reportStatus(mapStatus);
            this.savedBounds = null;
            this.mapMoving = false;
        }
        // when the map is moved to the destination point ,show the outside
        // sleeve view
        if (this.callouts.size() > 0) {
            for (View calloutView : this.callouts) {
                calloutView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    /**
     * Marks a movement in progress and keeps the starting bounds; with a null status savedBounds
     * stays null, and the finish callback then sends no report. Fixed-position callouts are hidden
     * until the movement ends.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        // when begin dragging, recorded the MapStatus information
        this.mapMoving = true;
        if (status != null) {
            this.savedBounds = status.bound;
        }

        if (this.callouts.size() > 0) {
            for (View calloutView : this.callouts) {
                calloutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads markerId and display from the marker's extra bundle (-1 and the class constant when
     * absent), shows the tap callout for markers not pinned to the screen, and reports the id
     * through the client's onError. It returns true only for a non-fixed marker while a client is
     * set; fixed markers and the no-client case return false.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (marker == null) {
            return false;
        }
        int markerId = -1;
        String display = EMPTY_STRING_A;
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            if (bundle.containsKey("markerId")) {
                markerId = bundle.getInt("markerId");
            }
            if (bundle.containsKey("display")) {
                display = bundle.getString("display");
            }
        }
        final LatLng position = marker.getPosition();
        final boolean fixed = marker.isFixed();
        // show the callout of the clicked marker
        if (!fixed) {
            showCallout(String.valueOf(markerId), display, position);
        }
        if (!fixed && this.adaptorClient != null) {
            this.adaptorClient.onError(String.valueOf(markerId));
            return true;
        }
        return false;
    }

    @Override
    public void setComponent(final WXComponent component) {
        this.component = component;
    }

    /**
     * Only values matching one of the two class constants are stored; anything else leaves
     * coordType unchanged and is just logged.
     */
    @Override
    public void setCoordType(String coordType) {
        if (EMPTY_STRING_A.equalsIgnoreCase(coordType)) {
            this.coordType = EMPTY_STRING_A;
        } else if (EMPTY_STRING_B.equalsIgnoreCase(coordType)) {
            this.coordType = EMPTY_STRING_B;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Acts only when the value differs from the last one. Enabling also registers a listener that
     * forwards indoor mode changes through fireIndoorModeChange, reporting true with the building
     * info when info is present and false with no info otherwise. Disabling leaves that listener
     * registered.
     */
    @Override
    public void setIndoorMap(boolean indoorMap) {
        if (this.baiduMap != null && this.indoorEnabled != indoorMap) {
            this.baiduMap.setIndoorEnable(indoorMap);
            this.indoorEnabled = indoorMap;
            if (indoorMap) {
                // it will register listener of the indoor map. can get building info of floor
                this.baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                    @Override
                    public void onBaseIndoorMapMode(boolean b, final MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                        if (b && mapBaseIndoorMapInfo != null) {
                            fireIndoorModeChange(true, mapBaseIndoorMapInfo);
                        } else {
                            fireIndoorModeChange(false, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the direction for views built later and pushes it to existing ones: CalloutView
     * instances through setTextLayoutDirection, RelativeLayout labels through
     * applyLayoutDirection.
     */
    @Override
    public void setLayoutDirection(String direction) {
        this.layoutDirection = direction;
        if (this.calloutViews != null) {
            for (View calloutView : this.calloutViews) {
                if (calloutView instanceof CalloutView) {
                    CalloutView view = (CalloutView) calloutView;
                    view.setTextLayoutDirection(direction);
                }
            }
        }
        if (this.labelLayouts != null) {
            for (View labelLayout : this.labelLayouts) {
                if (labelLayout instanceof RelativeLayout) {
                    applyLayoutDirection((RelativeLayout) labelLayout, direction);
                }
            }
        }
    }

    /**
     * An empty string keeps the previous color, and an unparseable one falls back to the default
     * fill. The color is written into the SDK's current configuration object, when one exists,
     * instead of building a new configuration.
     */
    @Override
    public void setLocationFillColor(String locationFillColor) {
        if (!TextUtils.isEmpty(locationFillColor)) {
            this.locationFillColor = WXResourceUtils.getColor(locationFillColor, this.defaultLocationFillColor);
        }
        if (ensureMapInitialized()) {
            MyLocationConfiguration locationConfig = this.baiduMap.getLocationConfiguration();
            if (locationConfig != null && this.locationFillColor != -1) {
                locationConfig.accuracyCircleFillColor = this.locationFillColor;
            }
        }
    }

    /**
     * Loads the icon when a path is given, then rebuilds the SDK configuration with its mode,
     * direction flag and circle colors kept and only the icon replaced. Nothing changes when no
     * configuration exists yet or no icon has ever loaded.
     */
    @Override
    public void setLocationIconPath(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            loadLocationIcon(iconPath);
        }
        if (ensureMapInitialized()) {
            MyLocationConfiguration locationConfig = this.baiduMap.getLocationConfiguration();
            if (locationConfig != null && this.locationIcon != null) {
                MyLocationConfiguration config = new MyLocationConfiguration(locationConfig.locationMode,
                        locationConfig.enableDirection, this.locationIcon, locationConfig.accuracyCircleFillColor,
                        locationConfig.accuracyCircleStrokeColor);
                this.baiduMap.setMyLocationConfiguration(config);
            }
        }
    }

    @Override
    public void setLocationMode(String locationMode) {
    }

    /**
     * Works like setLocationFillColor for the accuracy-circle border; it stops when no
     * configuration exists or no stroke color was ever set.
     */
    @Override
    public void setLocationStrokeColor(String locationStrokeColor) {
        if (!TextUtils.isEmpty(locationStrokeColor)) {
            this.locationStrokeColor = WXResourceUtils.getColor(locationStrokeColor, this.defaultLocationStrokeColor);
        }
        if (ensureMapInitialized()) {
            MyLocationConfiguration locationConfig = this.baiduMap.getLocationConfiguration();
            if (locationConfig == null || this.locationStrokeColor == -1) {
                return;
            }
            locationConfig.accuracyCircleStrokeColor = this.locationStrokeColor;
        }
    }

    @Override
    public void setMapAdaptorClient(final MapEventListener mapAdaptorClient) {
        this.adaptorClient = mapAdaptorClient;
    }

    @Override
    public void setMapAppid(String appId) {
    }

    @Override
    public void setMapType(String mapType) {
    }

    /**
     * Stores the cause value that reportStatus passes to BaiduMapUtils.getMapStatusChangeType.
     */
    @Override
    public void setRegionChangeFlag(int flag) {
        this.regionChangeFlag = flag;
    }

    /**
     * Applies the rotation at once, keeping the current target and zoom; without an SDK status
     * only the rotation is set. lastRotate takes the value so refreshRegionFlag compares later
     * rotations against it.
     */
    @Override
    public void setRotate(float rotate) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        final MapStatus status = this.baiduMap.getMapStatus();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                status == null ? builder.rotate(rotate).build() : builder.target(this.baiduMap.getMapStatus().target)
                        .zoom(this.baiduMap.getMapStatus().zoom).rotate(rotate).build());
        this.baiduMap.setMapStatus(update);
        this.lastRotate = rotate;
    }

    /**
     * Clamps the zoom with clampZoom and animates to it, keeping target and rotation. lastZoom
     * takes the clamped value immediately, before the animation has finished.
     */
    @Override
    public void setScale(float zoom) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        zoom = clampZoom(zoom);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(this.baiduMap.getMapStatus() == null ?
                builder.zoom(zoom).build() :
                builder.target(this.baiduMap.getMapStatus().target).zoom(zoom)
                        .rotate(this.baiduMap.getMapStatus().rotate).build());
        this.baiduMap.animateMapStatus(update);
        this.lastZoom = zoom;
    }

    /**
     * The two arguments become the compass point's x and y in the order given.
     */
    @Override
    public void setSize(int top, int left) {
        if (ensureMapInitialized()) {
            this.baiduMap.setCompassPosition(new android.graphics.Point(top, left));
        }
    }

    /**
     * The flag is applied to the scroll-gesture switch of UiSettings; nothing happens when
     * UiSettings is unavailable.
     */
    @Override
    public void setSatelliteEnabled(boolean enabled) {
        if (ensureMapInitialized()) {
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setScrollGesturesEnabled(enabled);
            }
        }
    }

    /**
     * The flag is applied to the overlooking-gesture switch of UiSettings, which
     * ensureMapInitialized turned off at startup.
     */
    @Override
    public void setTrafficEnabled(boolean enabled) {
        if (ensureMapInitialized()) {
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setOverlookingGesturesEnabled(enabled);
            }
        }
    }

    /**
     * Converts the center through convertCoordinate when coordType matches the constant tested
     * here and the call is not GPS-driven; fixes from setGestures pass isGps true and are used as
     * given. Zoom and rotation are kept. Setting centerLocked stops later location fixes from
     * moving the map.
     */
    @Override
    public void setCenter(double latitude, double longitude, boolean isGps) {
        if (!ensureMapInitialized()) {
            return;
        }
        LatLng target;
        if (this.coordType.equalsIgnoreCase(EMPTY_STRING_A) && !isGps) {
            CoordParams coordParams = toCoordParams(latitude, longitude);
            target = convertCoordinate(coordParams);
        } else {
            target = new LatLng(latitude, longitude);
        }
        this.centerLocked = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update = MapStatusUpdateFactory
                .newMapStatus(this.baiduMap.getMapStatus() == null ? builder.target(target).build()
                        : builder.target(target).zoom(this.baiduMap.getMapStatus().zoom)
                                .rotate(this.baiduMap.getMapStatus().rotate).build());
        this.baiduMap.setMapStatus(update);
    }

    /**
     * Works only after the map has loaded. Both values go through clampZoom and then to
     * setMaxAndMinZoomLevel in the order given, and the current zoom is pulled into them with the
     * first value as the upper limit and the second as the lower: with clamped values 18 and 3, a
     * zoom of 20 becomes 18 and a zoom of 2 becomes 3. lastZoom follows the result.
     */
    @Override
    public void setMapPadding(final float minZoom, final float maxZoom) {
        if (!ensureMapInitialized() || !this.mapLoaded) {
            return;
        }
        float minZoomValue = clampZoom(minZoom);
        float maxZoomValue = clampZoom(maxZoom);
        this.baiduMap.setMaxAndMinZoomLevel(minZoomValue, maxZoomValue);

        if (this.baiduMap.getMapStatus() != null) {
            float z = this.baiduMap.getMapStatus().zoom;
            if (z > minZoomValue) {
                z = minZoomValue;
            }
            if (z < maxZoomValue) {
                z = maxZoomValue;
            }
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(this.baiduMap.getMapStatus().target).zoom(z)
                            .rotate(this.baiduMap.getMapStatus().rotate).build());
            this.baiduMap.setMapStatus(update);
            this.lastZoom = z;
        }
    }

    /**
     * Removes all marker overlays and, when mapView exists, detaches every callout and label view,
     * then empties the callout and label lists. It returns early when there are no marker
     * overlays, leaving any callouts and labels as they are.
     */
    @Override
    public void refresh() {
        if (this.markerOverlays.isEmpty()) {
            return;
        }
        for (Overlay o : this.markerOverlays) {
            if (o != null) {
                o.remove();
            }
        }
        this.markerOverlays.clear();
        if (this.mapView != null) {
            for (View child : this.calloutViews) {
                this.mapView.removeView(child);
            }
            for (View child : this.labelLayouts) {
                this.mapView.removeView(child);
            }
        }
        this.calloutViews.clear();
        this.labelLayouts.clear();
        this.pointCallouts.clear();
        this.callouts.clear();
    }

    /**
     * The flag is applied to the rotate-gesture switch of UiSettings; the SDK location layer is
     * switched in setGestures instead.
     */
    @Override
    public void setMyLocationEnabled(final boolean enabled) {
        if (ensureMapInitialized()) {
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setRotateGesturesEnabled(enabled);
            }
        }
    }

    @Override
    public void setZoomRange(int left, int top) {
        if (ensureMapInitialized()) {
            this.mapView.setScaleControlPosition(new android.graphics.Point(left, top));
        }
    }

    /**
     * Removes and forgets every circle overlay added by addCircles; the location and compass
     * trackers are not touched here.
     */
    @Override
    public void stopLocation() {
        if (!ensureMapInitialized()) {
            return;
        }
        if (this.circleOverlays != null && !this.circleOverlays.isEmpty()) {
            for (Overlay c : this.circleOverlays) {
                c.remove();
            }
            this.circleOverlays.clear();
        }
    }

    /**
     * Adds one SDK circle for each entry with a positive radius, converting the center according
     * to its coordinate type. Border width defaults to 5, and negative widths fall back to 5 while
     * 0 is kept; colors go through parseColor with the class constant as fallback. Each created
     * overlay is kept in circleOverlays, which is created on first use.
     */
    @Override
    public void addCircles(final List<CircleOption> circles) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (circles == null || circles.isEmpty()) {
            return;
        }
        for (CircleOption circle : circles) {
            if (circle == null || circle.getRadius() <= 0) {
                continue;
            }
            Overlay b = null;
            CircleOptions baiduCircleOptions = null;
            LatLng latLng;
            if ("".equalsIgnoreCase(circle.getCoordType())) {
                CoordParams coordParams = toCoordParams(circle.getLatitude(), circle.getLongitude());
                latLng = convertCoordinate(coordParams);
            } else {
                latLng = new LatLng(circle.getLatitude(), circle.getLongitude());
            }
            int strokeColor = parseColor(circle.getBorderColor(), EMPTY_STRING_A);
            int w = 5;
            // set the circle stroke width and color
            w = resolveInt(circle.getBorderWidth(), w);
            if (w < ZERO_VALUE) {
                w = 5;
            }
            baiduCircleOptions = new CircleOptions().center(latLng)
                    // set the circle radius
                    .radius(circle.getRadius())
                    // set the circle stroke width and color
                    .stroke(new Stroke(w, strokeColor))
                    // set the circle  fill color
                    .fillColor(parseColor(circle.getFillColor(), EMPTY_STRING_A))
                    // set the circle display layer
                    .zIndex(circle.getzIndex());
            b = this.baiduMap.addOverlay(baiduCircleOptions);
            if (this.circleOverlays == null) {
                this.circleOverlays = new ArrayList<Overlay>();
            }
            if (b != null) {
                this.circleOverlays.add(b);
            }
        }
    }

    /**
     * Places image controls over the map. While mapView has no size, the whole list is kept in
     * pendingControls for onMapLoaded, replacing any list queued earlier. Web icons are added when
     * Glide returns; local files are decoded at once, and an OutOfMemoryError while decoding skips
     * that control.
     */
    @Override
    public void addControls(List<Controls> controls) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (controls == null || controls.isEmpty()) {
            return;
        }
        // if the map layout has not been build finished, the operation is saved to pendingControls
        if (this.mapView.getWidth() == 0 || this.mapView.getHeight() == 0) {
            this.pendingControls = controls;
            return;
        }
        Bitmap bitmap;
        String path;

        for (Controls control : controls) {
            if (control == null) {
                continue;
            }
            ControlsPosition position = control.getPosition();
            // Effectively final locals let the anonymous Glide callback capture this control's
            // position, id and clickable flag.
            String id = String.valueOf(control.getId());
            boolean clickable = control.isClickable();

            String icon = control.getIconPath();
            if (TextUtils.isEmpty(icon)) {
                continue;
            }

            if (BaiduMapUtils.isWebUrl(icon)) {
                loadImage(icon, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastAppLog.debug("load drawable fail");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A true isActivityAlive result drops the late control image.
                        if (isActivityAlive()) {
                            return;
                        }

                        addControlImage(resource, position, id, clickable);
                    }
                });
            } else {
                path = resolvePath(icon);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    FastAppLog.error("displayControl decodeFile OutOfMemoryError");
                }
                if (bitmap != null) {
                    addControlImage(bitmap, position, id, clickable);
                }
            }
        }
    }

    /**
     * Rejects a missing or empty point list with ERROR, then fits the map to the points using the
     * option's padding.
     */
    @Override
    public ResultStatus includePoints(IncludePointsOption option) {
        if (option == null || option.getPoints() == null || option.getPoints().size() == 0) {
            return MapApi.ResultStatus.ERROR;
        }

        List<Point> points = option.getPoints();
        String padding = option.getPadding();
        return fitPoints(points, padding);
    }

    /**
     * Needs a created map and a non-empty list; buildGroundOverlays empties the list when it is
     * done.
     */
    @Override
    public void addGroundOverlays(final List<GroundOverlayParam> groundOverlays) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (groundOverlays == null || groundOverlays.isEmpty()) {
            return;
        }
        buildGroundOverlays(groundOverlays);
    }

    /**
     * Null points are skipped, and a polygon left with fewer than three converted points is
     * dropped. Stroke width defaults to 5, and any value of 0 or less also becomes 5. Each created
     * overlay is kept in polygonOverlays for clearMarkers.
     */
    @Override
    public void addPolygons(final List<PolygonOption> polygons) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (polygons == null || polygons.size() == 0) {
            return;
        }
        Overlay b;
        for (PolygonOption polygon : polygons) {
            if (polygon == null || polygon.getPoints() == null || polygon.getPoints().isEmpty()) {
                continue;
            }
            List<LatLng> latLngList = new ArrayList<LatLng>();
            LatLng latLng;
            for (Point point : polygon.getPoints()) {
                if (point == null) {
                    continue;
                }
                if ("".equalsIgnoreCase(point.getCoordType())) {
                    CoordParams coordParams = toCoordParams(point.getLatitude(), point.getLongitude());
                    latLng = convertCoordinate(coordParams);
                } else {
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                }
                latLngList.add(latLng);
            }
            // Two points form only a single edge and enclose no area, so such a polygon is
            // skipped.
            if (latLngList.size() <= 2) {
                continue;
            }
            int s = 5;
            // set the polygon width
            s = resolveInt(polygon.getStrokeWidth(), s);
            if (s <= ZERO_VALUE) {
                s = 5;
            }
            OverlayOptions bdPolygonOptions = new PolygonOptions().points(latLngList)
                    // set the polygon width and color
                    .stroke(new Stroke(s, parseColor(polygon.getStrokeColor(), EMPTY_STRING_A)))
                    // set the polygon fill color
                    .fillColor(parseColor(polygon.getFillColor(), EMPTY_STRING_A))
                    // set the polygon display layer
                    .zIndex(polygon.getzIndex());
            b = this.baiduMap.addOverlay(bdPolygonOptions);
            if (this.polygonOverlays == null) {
                this.polygonOverlays = new ArrayList<Overlay>();
            }
            if (b != null) {
                this.polygonOverlays.add(b);
            }
        }
    }

    /**
     * Line width defaults to 10, and values of 0 or less become 10; for an arrow line the same
     * width also sizes the texture in applyArrowTexture. Each created overlay is kept in
     * polylineOverlays, which resume clears.
     */
    @Override
    public void addPolylines(final List<PolylineOption> polylines) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (polylines == null || polylines.size() == 0) {
            return;
        }
        Overlay b;
        PolylineOptions polylineOptions;
        for (PolylineOption polyline : polylines) {
            if (polyline == null || polyline.getPoints() == null || polyline.getPoints().size() <= 0) {
                continue;
            }
            List<LatLng> points = new ArrayList<LatLng>();
            LatLng latLng;
            for (Point point : polyline.getPoints()) {
                if ("".equalsIgnoreCase(point.getCoordType())) {
                    CoordParams coordParams= toCoordParams(point.getLatitude(), point.getLongitude());
                    latLng = convertCoordinate(coordParams);
                } else {
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                }
                points.add(latLng);
            }
            //line width
            int w = resolveInt(polyline.getWidth(), 10);
            if (w <= 0) {
                w = 10;
            }
            // the baidu polyline options
            polylineOptions = new PolylineOptions()
                    // polyline vertex
                    .points(points)
                    // dotted line
                    .dottedLine(polyline.isDotted())
                    // polyline color
                    .color(parseColor(polyline.getColor(), EMPTY_STRING_A))
                    // width
                    .width(w)
                    .zIndex(polyline.getzIndex());
            if (polyline.isArrowLine()) {
                polylineOptions = applyArrowTexture(polylineOptions, polyline.getArrowIconPath(), w);
            }
            b = this.baiduMap.addOverlay(polylineOptions);
            // if polylineOverlays is null, init the polylineOverlays
            if (this.polylineOverlays == null) {
                this.polylineOverlays = new ArrayList<Overlay>();
            }
            if (b != null) {
                this.polylineOverlays.add(b);
            }
        }
    }

    /**
     * Adds markers for up to the first 500 entries; the rest are ignored. While mapView has no
     * size the list is parked in pendingMarkers for onMapLoaded. Local icons are queued by
     * addMarkerOption into pendingOverlayOptions and sent here in one addOverlays call, while web
     * icons are added later through addMarker.
     */
    @Override
    public void addMarkers(List<MarkerOption> markers) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (markers == null || markers.isEmpty()) {
            return;
        }
        if (this.mapView.getWidth() == 0 || this.mapView.getHeight() == 0) {
            this.pendingMarkers = markers;
            return;
        }
        int count = Math.min(markers.size(), 500);
        for (int i = 0; i < count; ++i) {
            addMarkerOption(markers.get(i));
        }
        if (this.pendingOverlayOptions.isEmpty()) {
            return;
        }
        // What addOverlays returns joins markerOverlays, so findMarker and refresh can reach the
        // batched markers.
        this.markerOverlays.addAll(this.baiduMap.addOverlays(this.pendingOverlayOptions));
        this.pendingOverlayOptions.clear();
    }

    /**
     * Removes the ground overlays only; markers, shapes and views stay on the map.
     */
    @Override
    public void clear() {
        if (groundOverlays.isEmpty()) {
            return;
        }

        for (Overlay overlay : groundOverlays) {
            overlay.remove();
        }
        groundOverlays.clear();
    }

    /**
     * Removes the polygon overlays kept by addPolygons; markers are removed by refresh.
     */
    @Override
    public void clearMarkers() {
        if (polygonOverlays == null || polygonOverlays.isEmpty()) {
            return;
        }
        for (Overlay o : polygonOverlays) {
            o.remove();
        }
        polygonOverlays.clear();
    }

    /**
     * Fits the map to the given points through fitPoints, passing the class constant as padding.
     */
    @Override
    public void addPoints(final List<Point> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        fitPoints(points, EMPTY_STRING_A);
    }

    /**
     * Requests a snapshot of the map and hands the bitmap straight to the caller's callback.
     */
    @Override
    public void addOverlayListener(final MapComponentHost.SnapshotCallback snapshotCallback) {
        this.baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshotCallback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * Adds the custom marker's host view to mapView with layout params from
     * BaiduMapUtils.buildOffsetLayoutParams and coordConverter; nothing happens without a view or
     * an option.
     */
    @Override
    public void addCustomMarker(CustomMarker customMarker) {
        if (!ensureMapInitialized() || customMarker == null) {
            return;
        }
        View customView = customMarker.getHostView();
        CustomMarkerOption markerOption = customMarker.getCustomMarkerOption();
        if (customView == null || markerOption == null) {
            return;
        }
        MapViewLayoutParams layoutParams = BaiduMapUtils.buildOffsetLayoutParams(markerOption,  this.coordConverter);
        this.mapView.addView(customView, layoutParams);
    }

    /**
     * With scrollable true it shows the location layer, starts a location request and starts the
     * compass. Outside gpsMode the layer is configured in NORMAL mode with direction shown, the
     * loaded icon, and the fill and stroke colors, with defaults standing in for unset ones; in
     * gpsMode centerLocked is cleared instead, so the next fix recenters the map. With scrollable
     * false only the SDK location layer is disabled.
     */
    @Override
    public void setGestures(final boolean scrollable, final boolean gpsMode) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (scrollable) {
            if (!gpsMode) {
                int fill = this.locationFillColor == -1 ? this.defaultLocationFillColor : this.locationFillColor;
                int stroke = this.locationStrokeColor == -1 ? this.defaultLocationStrokeColor : this.locationStrokeColor;
                MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                        locationIcon, fill, stroke);
                this.baiduMap.setMyLocationConfiguration(locationConfiguration);
                this.baiduMap.setMyLocationEnabled(true);
            } else {
                this.centerLocked = false;
            }
            // Each fix is stored and sent as MyLocationData with accuracy 500 and the last compass
            // heading. setCenter with isGps true sets centerLocked, so after an unlock only the
            // first fix moves the map.
            this.locationTracker.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(LatLng latLng) {
                    if (latLng != null) {
                        lastLocation = latLng;
                        MyLocationData locationData = new MyLocationData.Builder()
                                .accuracy(500).latitude(lastLocation.latitude)
                                .longitude(lastLocation.longitude).direction(locationDirection).build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locationData);
                            if (!centerLocked) {
                                setCenter(lastLocation.latitude, lastLocation.longitude, true);
                            }
                        }
                    }
                }
            });
            // Heading updates resend the last fix with the new direction; they are dropped until a
            // first fix exists.
            this.compassTracker.setListener(new CompassTracker.CompassListener() {
                @Override
                public void onDirectionChanged(float direction) {
                    if (lastLocation != null) {
                        locationDirection = direction;
                        MyLocationData locationData = new MyLocationData.Builder()
                                .accuracy(500).latitude(lastLocation.latitude)
                                .longitude(lastLocation.longitude).direction(locationDirection).build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locationData);
                        }
                    }
                }
            });
            this.compassTracker.start();
        } else {
            this.baiduMap.setMyLocationEnabled(false);
        }
    }

    /**
     * remove the control images from the map.
     */
    @Override
    public void pause() {
        // Views are detached only when mapView exists, but the list is emptied either way.
        if (this.controlViews.isEmpty()) {
            return;
        }
        if (this.mapView != null) {
            for (ImageView o : this.controlViews) {
                this.mapView.removeView(o);
            }
        }
        this.controlViews.clear();
    }

    /**
     * Removes and forgets every polyline overlay; destroy calls this among its other removal
     * steps.
     */
    @Override
    public void resume() {
        if (this.polylineOverlays == null || this.polylineOverlays.isEmpty()) {
            return;
        }
        for (Overlay o : this.polylineOverlays) {
            o.remove();
        }
        this.polylineOverlays.clear();
    }

    /**
     * Switches the indoor map to the floor given by sceneId and sceneName and passes the payload
     * that BaiduMapUtils builds from the result to the callback; nothing is invoked when no map
     * exists or the payload is null.
     */
    @Override
    public void reverseGeocode(final String sceneId, final String sceneName, final JSCallback callback) {
        if (this.baiduMap != null) {
            // switch the indoor map floor
            Result.Payload payload = BaiduMapUtils.buildSwitchFloorResult(
                    this.baiduMap.switchBaseIndoorMapFloor(sceneId, sceneName));
            if (payload != null) {
                callback.invoke(payload);
            }
        }
    }

    /**
     * The two values become the zoom-control position point as x and y.
     */
    @Override
    public void setPadding(int left, int top) {
        if (ensureMapInitialized()) {
            this.mapView.setZoomControlsPosition(new android.graphics.Point(left, top));
        }
    }

    /**
     * The flag shows or hides the MapView's scale control, which ensureMapInitialized disabled in
     * the map options.
     */
    @Override
    public void setOverlookEnabled(final boolean overlookEnabled) {
        if (ensureMapInitialized()) {
            // show or hide the ScaleControl (the default name is ScaleControl at the left-bottom angle)
            this.mapView.showScaleControl(overlookEnabled);
        }
    }

    /**
     * The flag shows or hides the MapView's zoom controls, which ensureMapInitialized disabled in
     * the map options.
     */
    @Override
    public void setCompassEnabled(final boolean compassEnabled) {
        if (ensureMapInitialized()) {
            this.mapView.showZoomControls(compassEnabled);
        }
    }

    @Override
    public void setScaleControlEnabled(final boolean scaleControlEnabled) {
        if (ensureMapInitialized()) {
            // enable or disable the zoom gestures
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setZoomGesturesEnabled(scaleControlEnabled);
            }
        }
    }

    @Override
    public void setZoomControlEnabled(final boolean zoomControlEnabled) {
    }

    /**
     * Switches the SDK compass and records the flag, which onMapLoaded reads when deciding whether
     * to show the compass; nothing is recorded when UiSettings is missing.
     */
    @Override
    public void setBuildingsEnabled(boolean compassEnable) {
        if (ensureMapInitialized()) {
            // enable show existing compass ,and show a default compass at the right-top angle
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setCompassEnabled(compassEnable);
                this.compassEnabled = compassEnable;
            }
        }
    }

    /**
     * Moves an existing marker, found by markerId, to the destination with a ValueAnimator running
     * from 0 to 1. Each frame sets the rotation and interpolates latitude and longitude linearly
     * by the animated fraction: going from 30.0 to 30.5, a fraction of 0.4 gives 30.2. It returns
     * ERROR without animating when the map, the parameter, the destination or the marker is
     * missing, and otherwise returns SUCCESS at once, before the animation runs.
     */
    @Override
    public ResultStatus updateMarker(MarkerTranslateParam updateMarkerParam, @Nullable JSCallback animationJsCallback) {
        if (!ensureMapInitialized() || updateMarkerParam == null) {
            return ResultStatus.ERROR;
        }

        Point destination = updateMarkerParam.getDestination();
        if (destination == null) {
            return ResultStatus.ERROR;
        }

        // The destination is converted according to its coordinate type before the differences are
        // taken.
        LatLng destLatLng = pointToLatLng(destination);
        Marker targetMarker = findMarker(updateMarkerParam);
        if (targetMarker == null) {
            return ResultStatus.ERROR;
        }

        // get the start and destination point coordinate
        LatLng startLatLng = targetMarker.getPosition();
        double startLatitude = startLatLng.latitude;
        double startLongitude = startLatLng.longitude;
        double endLatitude = destLatLng.latitude;
        double endLongitude = destLatLng.longitude;
        // column direction
        double diffLatitude = endLatitude - startLatitude;
        // line direction
        double diffLongitude = endLongitude - startLongitude;
        // get the start coordinate rotate angle
        float startRotate = targetMarker.getRotate();
        // calculate the angle between start point and destination point
        float direction = BaiduMapUtils.calculateBearing(diffLatitude, diffLongitude);
        // animation ended callback
        final JSCallback callback = animationJsCallback;
        // get the rotate angle
        float rotate = updateMarkerParam.getRotate();
        // create movement animation
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // set the duration time
        long duration = updateMarkerParam.getDuration();
        // set 1ms on duration < 0
        animator.setDuration(updateMarkerParam.getDuration() < 0L ? 1L : duration);
        // The bearing comes from the raw latitude and longitude differences; autoRotate turns the
        // marker to it on every frame, otherwise the marker gets its start rotation plus the
        // requested rotate.
        final float bearing = direction;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // animation progress
                float positionRate = animation.getAnimatedFraction();
                if (updateMarkerParam.isAutoRotate()) {
                    targetMarker.setRotate(bearing);
                } else {
                    targetMarker.setRotate(startRotate + rotate);
                }
                // get current latitude and longitude value
                double currentLatitude = startLatitude + diffLatitude * positionRate;
                double currentLongitude = startLongitude + diffLongitude * positionRate;
                LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);
                // set the new position of marker
                targetMarker.setPosition(currentLatLng);
                Object result = animation.getAnimatedValue();
                // The end callback fires on the frame whose animated value MathUtils.difference
                // finds equal to 1, and invokeAndKeepAlive keeps the JS callback usable after the
                // call.
                if (result instanceof Float && MathUtils.difference((Float) result, 1) == ZERO_VALUE) {
                    // after the animation, trigger callback function
                    if (callback != null) {
                        callback.invokeAndKeepAlive(Result.builder().call("animationEnd").data().setIgnoreComplete(true));
                    }
                }
            }
        });
        animator.start();
        return MapApi.ResultStatus.SUCCESS;
    }

    /**
     * Linear scan of markerOverlays for the first overlay whose extra bundle holds the requested
     * markerId; with duplicate ids the earliest added wins, and the match is cast to Marker.
     */
    @Nullable
    private Marker findMarker(MarkerTranslateParam updateMarkerParam) {
        int markerId = updateMarkerParam.getMarkerId();
        if (markerOverlays.isEmpty()) {
            return null;
        }
        Marker target = null;
        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            int id = markerIdOf(overlay.getExtraInfo());
            if (markerId == id) {
                target = (Marker) overlay;
                break;
            }
        }
        return target;
    }

    /**
     * Returns -1 when the bundle or its markerId entry is missing.
     */
    private int markerIdOf(Bundle bundle) {
        int markerId = -1;
        if (bundle != null && bundle.containsKey("markerId")) {
            markerId = bundle.getInt("markerId");
        }
        return markerId;
    }

    /**
     * Sends the bounds as northeast and southwest LatLng values plus a causeBy entry derived from
     * regionChangeFlag; nothing is sent without a client, a status or a bound.
     */
    private void reportStatus(MapStatus mapStatus) {
        if (this.adaptorClient == null || mapStatus == null) {
            return;
        }
        LatLngBounds bounds = mapStatus.bound;
        if (bounds != null) {
            HashMap<String, Object> region = new HashMap<>(3);
            region.put("northeast", bounds.northeast);
            region.put("southwest", bounds.southwest);
            region.put("causeBy", BaiduMapUtils.getMapStatusChangeType(regionChangeFlag));
            this.adaptorClient.onCenterChange(region);
        }
    }

    /**
     * Converts through convertCoordinate when the point's coordinate type equals the literal
     * compared here, otherwise uses the values as given; a null type counts as no match.
     */
    private LatLng convertPointToLatLng(Point point) {
        LatLng latLng;
        if ("".equalsIgnoreCase(point.getCoordType())) {
            CoordParams coordParams = toCoordParams(point.getLatitude(), point.getLongitude());
            latLng = convertCoordinate(coordParams);
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }
        return latLng;
    }

    /**
     * Builds bounds around all non-null points. While mapView has no size, the bounds are kept in
     * pendingBounds and SUCCESS is returned at once. Otherwise an empty padding fits the bounds to
     * the whole view, and a given padding is parsed into insets that shrink the fit area and move
     * its center.
     */
    private ResultStatus fitPoints(List<Point> points, String padding) {
        if (!ensureMapInitialized() || points == null || points.size() == 0) {
            return MapApi.ResultStatus.ERROR;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Point point : points) {
            if (point == null) {
                continue;
            }
            LatLng latLng = pointToLatLng(point);
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        if (this.mapView.getWidth() == 0 || this.mapView.getHeight() == 0) {
            this.pendingBounds = bounds;
            return MapApi.ResultStatus.SUCCESS;
        }
        MapStatusUpdate update;
        if (TextUtils.isEmpty(padding)) {
            update = MapStatusUpdateFactory.newLatLngBounds(bounds);
        } else {
            int[] paddings = BaiduMapUtils.parseEdgeInsets(this.instance, padding);
            int w = mapView.getWidth();
            int h = mapView.getHeight();
            // Insets at indexes 0 to 3 are used as left, top, right and bottom: a 1080 by 1920
            // view with insets 40, 100, 60, 200 gives a 980 by 1620 area, offsetX 540 - 10 = 530
            // and offsetY 960 - 50 = 910. Insets that leave no area fall back to the unpadded fit.
            int paddingX = w - paddings[0] - paddings[2];
            int paddingY = h - paddings[1] - paddings[3];
            if (paddingX <= 0 || paddingY <= 0) {
                update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            } else {
                int offsetX = w / 2 - (paddings[2] - paddings[0]) / 2;
                int offsetY = h / 2 - (paddings[3] - paddings[1]) / 2;
                update = MapStatusUpdateFactory.newLatLngBounds(bounds, paddingX, paddingY, offsetX, offsetY);
            }
        }
        this.baiduMap.setMapStatus(update);
        // lastZoom follows the fitted zoom so refreshRegionFlag compares later changes against it.
        this.lastZoom = this.baiduMap.getMapStatus().zoom;
        return MapApi.ResultStatus.SUCCESS;
    }

    /**
     * Same conversion rule as convertPointToLatLng, with an explicit null check on the coordinate
     * type.
     */
    private LatLng pointToLatLng(Point point) {
        LatLng latLng;
        if (point.getCoordType() != null && point.getCoordType().equalsIgnoreCase(EMPTY_STRING_A)) {
            CoordParams coordParams = toCoordParams(point.getLatitude(), point.getLongitude());
            latLng = convertCoordinate(coordParams);
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }
        return latLng;
    }

    /**
     * Loads a bitmap with Glide tied to this view; hardware bitmaps are disallowed so the result
     * keeps a software config whose pixels can be read when it is scaled or wrapped in a
     * descriptor.
     */
    private void loadImage(String icon, SimpleTarget<Bitmap> target) {
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(this).setDefaultRequestOptions(options).asBitmap().load(icon).into(target);
    }

    /**
     * Fires indoormodechange on the owning component with an event that BaiduMapUtils builds from
     * the mode and info.
     */
    private void fireIndoorModeChange(final boolean show, final MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
        getComponent().fireEvent("indoormodechange", BaiduMapUtils.buildIndoorMapEvent(show, mapBaseIndoorMapInfo));
    }

    /**
     * Adds the overlay only while fewer than six are on the map, and keeps it only when the SDK
     * returned a GroundOverlay.
     */
    private void addGroundOverlay(GroundOverlayOptions groundOverlayOptions) {
        if (groundOverlays.size() < 6) {
            Overlay overlay  = baiduMap.addOverlay(groundOverlayOptions);
            if (overlay instanceof GroundOverlay) {
                groundOverlays.add((GroundOverlay) overlay);
            }
        }
    }

    /**
     * Passes the zoom with the bounds -1 and zoomLogRange to MathUtils.clamp;
     * ensureMapInitialized, setScale and setMapPadding rely on it.
     */
    private float clampZoom(float zoom) {
        return MathUtils.clamp(zoom, -1f, zoomLogRange);
    }

    /**
     * Derives the reported scale by calling MathUtils.clamp with 1, the zoom and -zoomLogRange, in
     * that order.
     */
    private float zoomToScale(float zoom) {
        return MathUtils.clamp(1f, zoom, -zoomLogRange);
    }

    /**
     * An empty value uses coverColor; a value that WXResourceUtils rejects with
     * IllegalArgumentException is logged and also replaced by coverColor. Both strings are trimmed
     * before parsing.
     */
    private int parseColor(String colorVal, String coverColor) {
        int color = 0;
        if (TextUtils.isEmpty(colorVal)) {
            color =  WXResourceUtils.getColor(coverColor.trim());
        } else {
            try {
                 color =  WXResourceUtils.getColor(colorVal.trim());
            } catch (IllegalArgumentException e) {
                FastAppLog.error("color string illegal");
                color = WXResourceUtils.getColor(coverColor.trim());
            }
        }
        return color;
    }

    /**
     * This and the next two wrappers hand the value and the host instance to the matching
     * BaiduMapUtils helper; the float and int forms also take a default.
     */
    private float resolveFloat(String value, float defaultValue) {
        return BaiduMapUtils.getFloatAttr(this.instance, value, defaultValue);
    }

    private int resolveInt(String value, int defaultValue) {
        return BaiduMapUtils.getIntAttr(this.instance, value, defaultValue);
    }

    private String resolvePath(String value) {
        return BaiduMapUtils.resolveImagePath(this.instance, value);
    }

    /**
     * rtl gives right-to-left, and values matching neither literal, such as auto, use the locale
     * direction.
     */
    private int parseTextDirection(String layoutDirection) {
        if ("rtl".equals(layoutDirection)) {
            return View.TEXT_DIRECTION_RTL;
        } else if ("".equals(layoutDirection)) {
            return View.TEXT_DIRECTION_LTR;
        } else {
            FastAppLog.debug("CalloutView", "use default text direction");
            return View.TEXT_DIRECTION_LOCALE;
        }
    }

    @NonNull
    private CoordParams toCoordParams(double latitude, double longitude) {
        CoordParams coordParams = BaiduMapUtils.createCoordParams(latitude, longitude);
        return coordParams;
    }

    /**
     * Converts with the shared coordConverter through BaiduMapUtils.
     */
    @Override
    public LatLng convertCoordinate(@NonNull CoordParams coordParams) {
        return BaiduMapUtils.convertToLatLng(coordParams, this.coordConverter);
    }

    /**
     * Computes zoomLogRange from the display's scaledDensity using MathUtils.scaleRatio and
     * logRatio, with log 2 as the second argument; a null ratio leaves the field at 0.
     */
    private void initDensityScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BigDecimal num = MathUtils.scaleRatio(9, metrics.scaledDensity);
        if (num == null) {
            return;
        }
        zoomLogRange = MathUtils.logRatio(Math.log(num.doubleValue()), Math.log(2));
    }

    // apply the text direction to the label children
    private void applyLayoutDirection (RelativeLayout layout, String direction){
        // Only direct children are updated; a label built by addLabel has a single TextView child.
        if (layout == null) {
            return;
        }
        int childCount = layout.getChildCount();
        int textDirection = parseTextDirection(direction);
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            child.setTextDirection(textDirection);
        }
    }

    /**
     * Turns one marker into an SDK option. A web icon is fetched with Glide and, when ready,
     * scaled and added straight to the map through addMarker; a local icon is resolved, scaled and
     * queued through queueMarker for the batch in addMarkers. Markers without an icon, or whose
     * local path or descriptor fails, are skipped. The bundle created here collects the scaled
     * icon size from scaleIcon for buildMarkerOptions.
     */
    private void addMarkerOption(MarkerOption marker) {
        if (marker == null) {
            return;
        }

        String iconPath = marker.getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }

        BitmapDescriptor descriptor = null;
        final Bundle bundle = new Bundle();
        if (BaiduMapUtils.isWebUrl(iconPath)) {
            loadImage(iconPath, new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    FastAppLog.debug("load drawable fail");
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                    // A true isActivityAlive result drops the late marker icon.
                    if (isActivityAlive()) {
                        return;
                    }

                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resource);
                    descriptor = scaleIcon(descriptor, marker, bundle);
                    if (descriptor != null) {
                        addMarker(descriptor, marker, bundle);
                    }
                }
            });
        } else {
            String path = resolvePath(iconPath);
            if (TextUtils.isEmpty(path)) {
                FastAppLog.error("icon path is error");
                return;
            }

            descriptor = BitmapDescriptorFactory.fromPath(path);
            if (descriptor == null) {
                FastAppLog.error("get bitmap descriptor fail");
                return;
            }

            descriptor = scaleIcon(descriptor, marker,  bundle);
            if (descriptor != null) {
                queueMarker(descriptor, marker, bundle);
            }
        }
    }

    // true when the context is missing, is not an activity, or the activity is destroyed or finishing
    private boolean isActivityAlive() {
        return this.context == null || !(this.context instanceof Activity)
                || ((Activity) this.context).isDestroyed() || ((Activity) this.context).isFinishing();
    }

    /**
     * Adds the option at once; it serves icons that arrive after addMarkers has finished its
     * batch.
     */
    private void addMarker( BitmapDescriptor icon, MarkerOption marker, Bundle bundle) {
        if (marker == null) {
            return;
        }
        MarkerOptions markerOptions = buildMarkerOptions(icon, marker, bundle);
        Overlay overlay = this.baiduMap.addOverlay(markerOptions);
        markerOverlays.add(overlay);
    }

    /**
     * Defers the option to the batch call at the end of addMarkers.
     */
    private void queueMarker(BitmapDescriptor icon, MarkerOption marker, Bundle bundle) {
        if (marker == null) {
            return;
        }
        MarkerOptions markerOptions = buildMarkerOptions(icon, marker, bundle);
        pendingOverlayOptions.add(markerOptions);
    }

    /**
     * Builds the SDK options for one marker and, along the way, adds its callout and label views
     * to the map. A fixed screen point from BaiduMapUtils pins the marker to the screen. Rotation
     * applies only between 1 and 359; anchors outside 0 to 1 fall back to 0.5 horizontally and 1
     * vertically, and an opacity outside 0 to 1 becomes 1. The extra bundle carries markerId, plus
     * display when there is a callout, for onMarkerClick and findMarker.
     */
    private MarkerOptions buildMarkerOptions(BitmapDescriptor icon, MarkerOption marker,  Bundle bundle) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(icon);
        LatLng coord;
        if ("".equalsIgnoreCase(marker.getCoordType())) {
            CoordParams coordParams = toCoordParams(marker.getLatitude(), marker.getLongitude());
            coord = convertCoordinate(coordParams);
        } else {
            coord = new LatLng(marker.getLatitude(), marker.getLongitude());
        }
        markerOptions.position(coord);
        android.graphics.Point fixedPoint = BaiduMapUtils.computeMarkerOffsetPoint(marker, 0f, 0f);
        if (fixedPoint != null) {
            markerOptions.fixedScreenPosition(fixedPoint);
        }
        // set the rotate angle
        int markerRotate = marker.getRotate();
        if (markerRotate > 0 && markerRotate < 360) {
            markerOptions.rotate(markerRotate);
        }
        // set the anchor value
        float anchorY = (float) 1;
        MarkerAnchor anchor = marker.getAnchor();
        if (anchor != null) {
            float anchorX = (float) anchor.getX();
            anchorY = (float) anchor.getY();
            if (anchorX < 0 || anchorX > 1) {
                anchorX = (float) 0.5;
            }
            if (anchorY < 0 || anchorY > 1) {
                anchorY = (float) 1;
            }
            // set the center point of marker icon as anchor point
            markerOptions.anchor(anchorX, anchorY);
        }
        markerOptions.visible(true);
        float alpha = marker.getOpacity();
        boolean isEffectivevalue = (alpha < 0) || (alpha > 1);
        markerOptions.alpha(isEffectivevalue ? 1 : alpha);
        // set the level, and can not be set the card
        markerOptions.zIndex(marker.getzIndex());
        // set the alpha suffix name
        markerOptions.title(marker.getTitle());
        //setMarkerAccordingToImage
        int id= marker.getId();
        // get the bitmapDescriptor's origin height and width
        int height = bundle.getInt("height");
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("markerId", id);
        // set callout info
        MarkerCallOut sleeve = marker.getCallOut();
        if (sleeve != null) {
            String display = sleeve.getDisplay();
            addCallout(marker.getCallOut(), height * anchorY, id, coord, fixedPoint, display);
            extraBundle.putString("display", display);
        }
        // addLabel places the label relative to the fixed point when there is one, otherwise
        // relative to the marker's coordinates.
        addLabel(marker, fixedPoint);
        markerOptions.extraInfo(extraBundle);
        return markerOptions;
    }

    /**
     * Places a callout by kind: pinned to the fixed screen point and added now, also listed in
     * callouts so movements hide it; added now at the marker position when display is always; or
     * held in pointCallouts until the marker is tapped. Every built callout also goes into
     * calloutViews.
     */
    private void addCallout(MarkerCallOut param, float height, int markerId, LatLng latLng, android.graphics.Point fixedPoint, String display) {
        View callout = buildCalloutView(param, markerId, height);
        if (callout == null) {
            return;
        }
        if (fixedPoint != null) {
            //CalloutView refer to  markerheight
            MapViewLayoutParams mapViewLayoutParams = BaiduMapUtils.buildCalloutLayoutParams(null, fixedPoint, callout, 1);
            this.mapView.addView(callout, mapViewLayoutParams);
            this.callouts.add(callout);
            this.calloutViews.add(callout);
        } else {
            if ("always".equalsIgnoreCase(display)) {
                MapViewLayoutParams mapViewLayoutParams = BaiduMapUtils.buildCalloutLayoutParams(latLng, null, callout, 1);
                this.mapView.addView(callout, mapViewLayoutParams);
                this.calloutViews.add(callout);
            } else {
                this.pointCallouts.add(callout);
                this.calloutViews.add(callout);
            }
        }
    }

    /**
     * Builds a CalloutView holding one clickable TextView, or returns null without content or
     * context. Radius, background color and marker height go to the CalloutView as a parameter
     * map. The font size defaults to 30 pixels, and 0 or less also gives 30. The TextView's tag
     * holds the marker id, which showCallout matches and the click listener reports through the
     * client's onStatusChange.
     */
    private View buildCalloutView(MarkerCallOut param, int markerId, float markerHeight) {
        if (param == null || TextUtils.isEmpty(param.getContent()) || this.context == null) {
            return null;
        }
        // set the sleeve border and color
        int color = parseColor(param.getBackgroundColor(), EMPTY_STRING_A);
        float radiusValue = 0;
        radiusValue = resolveFloat(param.getBorderRadius(), radiusValue);
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("radius", radiusValue);
        params.put("backGroundColor", color);
        params.put("markerHeight", markerHeight);
        FrameLayout frameLayout = new CalloutView(this.context, params);
        TextView textView = new TextView(this.context);
        String content = param.getContent();
        // HTML is rendered only when convertHtml is set and the content contains an <html> tag;
        // otherwise the text is shown literally.
        if (param.getConvertHtml() && content.contains("<html>")) {
            textView.setText(Html.fromHtml(content));
        } else {
            textView.setText(content);
        }
        textView.setTextDirection(parseTextDirection(this.layoutDirection));
        float fontSize = 30;
        fontSize = resolveFloat(param.getFontSize(), fontSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize <= 0 ? 30 : fontSize);
        // keep the callout above the marker
        frameLayout.setPadding(0, 0, 0, (int) (markerHeight + 40));
        // set the bubble font color
        textView.setTextColor(parseColor(param.getColor(), EMPTY_STRING_A));
        String padding = param.getPadding();
        int[] paddings = BaiduMapUtils.parseEdgeInsets(instance, padding);
        // Padding applies only when the parser returns exactly four values.
        if (paddings.length == 4) {
            textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }
        // Ellipsis "... at the end of the text exceeding the length
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int gravity = BaiduMapUtils.parseGravity(param.getTextAlign());
        textView.setGravity(Gravity.CENTER_VERTICAL | gravity);
        textView.setTag(String.valueOf(markerId));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adaptorClient != null) {
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        adaptorClient.onStatusChange((String) tag);
                    }
                }
            }
        });
        textView.setClickable(true);
        frameLayout.addView(textView);
        return frameLayout;
    }

    /**
     * Returns the bitmap behind the resolved icon path, or the bundled default_arrow_icon when no
     * path is given, it cannot be resolved, or it yields no bitmap; null only when that default is
     * not a BitmapDrawable.
     */
    private Bitmap loadIconBitmap(String iconPath){
        Bitmap b = null;
        BitmapDescriptor bd = null;
        if (!TextUtils.isEmpty(iconPath)) {
            String path = resolvePath(iconPath);
            if (!TextUtils.isEmpty(path)) {
                bd = BitmapDescriptorFactory.fromPath(path);
                if (bd != null) {
                    b = bd.getBitmap();
                }
            }
        }
        if (b == null && null != getResources()) {
            Drawable d = getResources().getDrawable(R.drawable.default_arrow_icon);
            if (d instanceof BitmapDrawable) {
                b = ((BitmapDrawable) d).getBitmap();
            }
        }
        return b;
    }

    /**
     * A path that does not resolve, or a descriptor that cannot be built, keeps the previous
     * locationIcon.
     */
    private void loadLocationIcon(String iconPath) {
        String path = resolvePath(iconPath);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BitmapDescriptor bd = BitmapDescriptorFactory.fromPath(path);
        if (bd == null) {
            return;
        }
        this.locationIcon = bd;
    }

    /**
     * Scales the icon to the marker's width and height and records the final size in the bundle.
     * Negative sizes count as 0, and when both are 0 the icon is used unchanged. The ratios to the
     * original size go to scaleMatrix, so giving only one side keeps the aspect: a 120 by 80 icon
     * with width 60 gives ratios 0.5 and 0, both become 0.5, and the result is 60 by 40. If
     * createBitmap throws an exception or error, the original icon and its size are used.
     */
    private BitmapDescriptor scaleIcon(BitmapDescriptor icon, MarkerOption marker, Bundle bundle) {
        float w = resolveFloat(marker.getWidth(), 0);
        float h = resolveFloat(marker.getHeight(), 0);
        if (w < 0) {
            w = 0;
        }
        if (h < 0) {
            h = 0;
        }
        int originalWidth = icon.getBitmap().getWidth();
        int originalHeight = icon.getBitmap().getHeight();
        //if set width and height
        if (w > 0 || h > 0) {
            Matrix matrix = scaleMatrix(w / originalWidth, h / originalHeight);
            Bitmap bitmap =null;
            try{
                bitmap = Bitmap.createBitmap(icon.getBitmap(), 0, 0, originalWidth, originalHeight, matrix, true);
            }catch (Exception e) {
                FastAppLog.error(TAG,"create bitmap fail exception");
            }catch (Error error) {
                FastAppLog.error(TAG,"create bitmap fail error");
            }
            if (bitmap != null) {
                bundle.putInt("width", bitmap.getWidth());
                bundle.putInt("height", bitmap.getHeight());
                return BitmapDescriptorFactory.fromBitmap(bitmap);
            } else {
                bundle.putInt("width", icon.getBitmap().getWidth());
                bundle.putInt("height", icon.getBitmap().getHeight());
                return icon;
            }
        } else {
            bundle.putInt("width", originalWidth);
            bundle.putInt("height", originalHeight);
            return icon;
        }
    }

    private Matrix scaleMatrix(float w, float h) {
        Matrix matrix = new Matrix();
        // if w and h equals 0 or two of the set is larger than 0,scale unequally
        if (w == 0 && h == 0) {
            matrix.postScale(1, 1);
        } else if (w > 0 && h > 0) {
            matrix.postScale(w, h);
        } else {
            // if w or h equals 0 or get scale same proportion
            float v = w > 0 ? w : h;
            float wt = w == 0 ? v : w;
            float ht = h == 0 ? v : h;
            matrix.postScale(wt, ht);
        }
        return matrix;
    }

    /**
     * Turns a polyline into a textured arrow line. The arrow bitmap from loadIconBitmap is scaled
     * so its width becomes the line width rounded up to a power of two and its height its own
     * height rounded the same way; a 20 by 30 arrow scaled to 16 by 32 uses rates 0.8 and about
     * 1.067. Only when the scaled bitmap has power-of-two sides is it set as the single texture at
     * index 0, with the dotted flag forced on; on any failure the options come back unchanged.
     */
    private PolylineOptions applyArrowTexture(@NonNull PolylineOptions currentPolylineOpt,
            String realArrowIcon, int lineWidth) {
        ArrayList<BitmapDescriptor> textureList = null;
        List<Integer> textureIndexList = null;
        Bitmap sourceBitmap = loadIconBitmap(realArrowIcon);
        if (sourceBitmap == null) {
            return currentPolylineOpt;
        }

        int arrowWidth = sourceBitmap.getWidth();
        int arrowHeight = sourceBitmap.getHeight();

        if (arrowHeight <= 0) {
            // avoid dividing by 0
            return currentPolylineOpt;
        }

        // line width must power of 2
        int scaleWidth = BaiduMapUtils.roundUpToPowerOfTwo(lineWidth);

        // scale texture height, must power of 2
        int scaleHeight = BaiduMapUtils.roundUpToPowerOfTwo(arrowHeight);

        float scaleWidthRate = scaleWidth * 1.0f / arrowWidth;
        float scaleHeightRate = scaleHeight * 1.0f / arrowHeight;
        Matrix matrix = new Matrix();
        // avoid a zero scale
        scaleWidthRate = (scaleWidthRate == 0) ? 1.0f : scaleWidthRate;
        scaleHeightRate = (scaleHeightRate == 0) ? 1.0f : scaleHeightRate;
        matrix.postScale(scaleWidthRate, scaleHeightRate);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                    arrowWidth, arrowHeight, matrix, true);
        } catch (Exception e) {
            FastAppLog.error(TAG,"create bitmap fail exception");
        } catch (Error error) {
            FastAppLog.error(TAG,"create bitmap fail error");
        }

        if (bitmap == null) {
            return currentPolylineOpt;
        }
        if (BaiduMapUtils.isPowerOfTwo(bitmap.getWidth()) && BaiduMapUtils.isPowerOfTwo(bitmap.getHeight())) {
            textureList = new ArrayList<BitmapDescriptor>();
            textureList.add(BitmapDescriptorFactory.fromBitmap(bitmap));
            textureIndexList = new ArrayList<Integer>();
            textureIndexList.add(0);
            currentPolylineOpt.customTextureList(textureList).textureIndex(textureIndexList);
            // must set dottedLine as true
            currentPolylineOpt.dottedLine(true);
        }
        return currentPolylineOpt;
    }

    /**
     * Turns left, right, top and bottom offsets into an absolute point measured from the map's
     * top-left. Setting both sides of an axis, or any negative value, puts the control at 0, 0. A
     * right or bottom offset is measured from the far edge: with right 20 on a 1000-pixel-wide map
     * and a 100-pixel control, x is 1000 - 100 - 20 = 880. With no offset on an axis the control
     * sits at 0 on that axis.
     */
    private void layoutControl(ControlsPosition controlsPosition, MapViewLayoutParams.Builder builder,
            int imgWidth, int imgHeight) {
        String leftPadding = controlsPosition.getLeft();
        int left  = resolveInt(leftPadding, 0);
        String rightPadding = controlsPosition.getRight();
        int right = resolveInt(rightPadding, 0);
        String topPadding = controlsPosition.getTop();
        int top   = resolveInt(topPadding, 0);
        String bottomPadding = controlsPosition.getBottom();
        int bottom = resolveInt(bottomPadding, 0);
        // if left and right or top and bottom are both set, they conflict
        boolean isError = (left != 0 && right != 0) || (top != 0 && bottom != 0);
        // if parameter is invalid ( value is less then 0)
        isError = isError || (left < 0 || right < 0 || top < 0 || bottom < 0);
        if(isError) {
            // invalid, display in left top postion
            builder.point(new android.graphics.Point(0, 0));
            builder.align(1, 8);
            return;
        }
        int hordiff = left != ZERO_VALUE ? left : -right;
        int vertdiff = top != ZERO_VALUE ? top : -bottom;
        int mapWidth = this.mapView.getWidth();
        int mapHeight = this.mapView.getHeight();
        // display in left or right bottom angle
        int xposition = left == ZERO_VALUE && hordiff != ZERO_VALUE ? mapWidth - imgWidth : ZERO_VALUE;
        int yposition = top == ZERO_VALUE && vertdiff != ZERO_VALUE ? mapHeight - imgHeight : ZERO_VALUE;
        builder.point(new android.graphics.Point(hordiff + xposition, vertdiff + yposition));
        // according  top left to layout
        builder.align(1, 8);
    }

    /**
     * Creates an ImageView for a control, scales the bitmap through BaiduMapUtils.scaleBitmap to
     * the position's width and height, tags the view with the control id and places it on mapView
     * through layoutControl. Taps report the tag through the client's onMarkerClick, and the view
     * is listed in controlViews so pause can remove it.
     */
    private void addControlImage(Bitmap sourceBitmap, ControlsPosition controlsPosition, String controlId,
            boolean clickable) {
        Bitmap bitmap = null;
        if (sourceBitmap == null) {
            return;
        }
        if (controlsPosition == null) {
            // A missing position is replaced by an empty ControlsPosition, whose values are then
            // resolved with defaults of 0.
            controlsPosition = new ControlsPosition();
        }

        int w = resolveInt(controlsPosition.getWidth(), 0);
        int h = resolveInt(controlsPosition.getHeight(), 0);
        bitmap = BaiduMapUtils.scaleBitmap(sourceBitmap, w, h);
        ImageView imageView = new ImageView(this.context);
        imageView.setImageBitmap(bitmap);
        this.controlViews.add(imageView);
        imageView.setTag(controlId);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adaptorClient != null) {
                    Object tag = v.getTag();
                    if (tag instanceof String || tag == null) {
                        adaptorClient.onMarkerClick((String) tag);
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable, so setClickable must come after it to apply
        // the requested flag.
        imageView.setClickable(clickable);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        // set the control size
        builder.width(w);
        builder.height(h);
        // set the control position
        layoutControl(controlsPosition, builder, w, h);
        MapViewLayoutParams layoutParams = builder.build();
        this.mapView.addView(imageView, layoutParams);
    }

    /**
     * Builds a label box for a marker and adds it to mapView, but only once the map has a size; a
     * missing label or empty content adds nothing. A marker with a fixed point gets its label at
     * the offset screen point from computeMarkerOffsetPoint with the label anchors. Otherwise the
     * anchors in pixels become degrees through the visible span: 0.2 degrees of latitude over 2000
     * pixels is 0.0001 per pixel, so anchorY 50 moves the label 0.005 above the marker's latitude.
     */
    private void addLabel(MarkerOption marker, android.graphics.Point anchorPoint) {
        MarkerLabel label = marker.getLabel();
        if (label == null) {
            // if attr is null, label feature is not used
            return;
        }
        String content = label.getContent();
        if (TextUtils.isEmpty(content)) {
            // the bubble content is empty, return
            return;
        }
        RelativeLayout labelParentView = new RelativeLayout(this.context);
        TextView tv = new TextView(this.context);
        labelParentView.addView(tv);
        tv.setText(content);
        tv.setTextDirection(parseTextDirection(this.layoutDirection));
        float fontSize = 30;
        fontSize = resolveFloat(label.getFontSize(), fontSize);
        if(wxVersion == null && this.instance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance)this.instance;
            wxVersion = fastSDKInstance.getAppConfig().getPlatformVersion();
        }
        // Versions at or above the threshold get the size in pixels; older or unknown versions
        // keep TextView's default unit, scaled sp. Sizes of 0 or less become 30.
        if (wxVersion != null && wxVersion >= 1065) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize <= 0 ? 30 : fontSize);
        } else {
            tv.setTextSize(fontSize <= 0 ? 30 : fontSize);
        }
        tv.setTextColor(parseColor(label.getColor(), EMPTY_STRING_A));
        String padding = label.getPadding();
        int[] paddings = BaiduMapUtils.parseEdgeInsets(instance, padding);
        if (paddings.length == 4) {
            tv.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }
        // set text overlong ellipse
        tv.setEllipsize(TextUtils.TruncateAt.END);
        int gravity = BaiduMapUtils.parseGravity(label.getTextAlign());
        tv.setGravity(Gravity.CENTER_VERTICAL | gravity);
        GradientDrawable layoutDrawable = new GradientDrawable();
        layoutDrawable.setColor(parseColor(label.getBackgroundColor(), EMPTY_STRING_A));
        float borderRadius = 0;
        borderRadius = resolveFloat(label.getBorderRadius(), borderRadius);
        layoutDrawable.setCornerRadius(borderRadius < 0 ? 0 : borderRadius);
        // set background drawable
        labelParentView.setBackground(layoutDrawable);
        // if the label offset needs to be calculated
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        LatLngBounds bounds = baiduMap.getMapStatus().bound;
        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;
        double realHeightLat = northeast.latitude - southwest.latitude;
        double realLngreslong = northeast.longitude - southwest.longitude;
        float anchorx = 0, anchory = 0;
        anchorx = resolveFloat(label.getAnchorX(), anchorx);
        anchory = resolveFloat(label.getAnchorY(), anchory);
        if (w != 0 && h != 0) {
            if (anchorPoint != null) {
                //get xdistance and ydistance
                android.graphics.Point lastAnchorPoint = BaiduMapUtils.computeMarkerOffsetPoint(marker, anchorx, anchory);
                // Nothing is added when no offset point can be computed.
                if (lastAnchorPoint != null) {
                    MapViewLayoutParams mapViewLayoutParams = BaiduMapUtils.buildCalloutLayoutParams(null, lastAnchorPoint, labelParentView, 2);
                    this.mapView.addView(labelParentView, mapViewLayoutParams);
                    this.labelLayouts.add(labelParentView);
                }
            } else {
                LatLng labelLatLng;
                double latitude = marker.getLatitude();
                double longitude = marker.getLongitude();
                double lat = latitude + anchory * (realHeightLat / h);
                double lng = longitude + anchorx * (realLngreslong / w);
                labelLatLng = new LatLng(lat, lng);
                MapViewLayoutParams mapViewLayoutParams = BaiduMapUtils.buildCalloutLayoutParams(labelLatLng, null, labelParentView, 2);
                this.mapView.addView(labelParentView, mapViewLayoutParams);
                this.labelLayouts.add(labelParentView);
            }
        }
    }

    /**
     * Re-adds the tap callout whose TextView tag matches markerId, ignoring case, at the marker's
     * position. always callouts are already on the map, so they are skipped, and a matching
     * callout that is already a child of mapView ends the search.
     */
    private void showCallout(String markerId, String display, LatLng latLng) {
        if ("always".equalsIgnoreCase(display)) {
            return;
        }
        if (latLng != null) {
            for (View pointCallout : this.pointCallouts) {
                //get sleeveview
                View sleeveView = null;
                if (pointCallout instanceof CalloutView) {
                    CalloutView callout = (CalloutView) pointCallout;
                    if (callout.getChildCount() == 1) {
                        sleeveView = callout.getChildAt(0);
                    }
                }
                if (sleeveView != null && sleeveView.getTag() != null) {
                    Object tag = sleeveView.getTag();
                    if (!(tag instanceof String)) {
                        continue;
                    }
                    String tagStr = (String)tag;
                    if (!tagStr.equalsIgnoreCase(markerId)) {
                        continue;
                    }
                    boolean isexists = false;
                    for (int i = 0; i < this.mapView.getChildCount(); i++) {
                        if (this.mapView.getChildAt(i) == pointCallout) {
                            isexists = true;
                        }
                    }
                    if (isexists) {
                        return;
                    }
                    pointCallout.setVisibility(View.VISIBLE);
                    MapViewLayoutParams params =  BaiduMapUtils.buildCalloutLayoutParams(latLng, null, pointCallout, 1);
                    this.mapView.addView(pointCallout, params);
                }
            }
        }
    }

}
