/*
 * Hosts a map SDK TextureMapView inside a FrameLayout and turns component calls into map state,
 * overlays and floating Android views. The map is created lazily by ensureMapInitialized, which
 * many public methods call before touching the map. Work that needs a measured view (controls,
 * markers, include-points bounds) is parked in pending fields and replayed from onMapLoaded.
 * Markers, polylines, polygons, circles and ground overlays are tracked in separate lists so the
 * matching removal methods can clear each kind, while callouts, titles, labels and control images
 * are ordinary child views of the map view. Map-status callbacks are paired through statusChanging
 * and cached zoom, rotation and overlook values to report begin and end region-change events to
 * the BaseComponent client, and location and compass updates flow into MyLocationData once
 * setGesturesEnabled starts them.
 */
package com.huawei.fastapp.webapp.component.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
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
import com.baidu.mapcom.map.TextureMapView;
import com.baidu.mapcom.map.UiSettings;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.SubPackageChecker;
import com.huawei.webapp.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

// CHECKSTYLE:OFF
public class BaiduMapView extends FrameLayout implements MapAdaptor, BaiduMap.OnMapLoadedCallback,
    BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, ComponentHost {

    /**
     * Internal begin-event reasons understood by fireMapStatusBegin. onMapStatusChangeStart maps
     * SDK reasons 1 and 2 to REASON_GESTURE and every other reason to REASON_UPDATE, and
     * setRegionChangeFlag always passes REASON_UPDATE.
     */
    private static final int REASON_GESTURE = 6;
    private static final int REASON_UPDATE = 7;
    protected BaiduMap baiduMap;
    protected TextureMapView mapView;
    /**
     * 记录地图区域变化的类型
     */
    public int regionChangeType = -1;
    /**
     * Last known zoom, rotation and overlook, -1 until onMapLoaded reads the real values.
     * updateRegionChangeType compares the live status against them to decide which kind of change
     * just finished; the setters and includePoints overwrite them with the requested values.
     */
    protected float zoomLevel = -1;
    protected float rotation = -1;
    protected float overlook = -1;
    /**
     * Tolerance for the float comparisons in updateRegionChangeType; differences at or below it
     * count as unchanged.
     */
    private static final double ANGLE_EPSILON = 1.0E-7;
    /**
     * Initial camera target, applied with zoom level 11 when the map is created.
     */
    private LatLng defaultCenter = new LatLng(39.906901, 116.397972);
    /**
     * 坐标系类型，默认是空字符串
     */
    private String coordType = "";
    private static final String LOG_TAG = BaiduMapView.class.getSimpleName();
    /**
     * Receiver of map, marker, label, callout, control and region events; set through
     * setMapAdaptorClient and null until then, in which case events are dropped at the sites that
     * check it.
     */
    private BaseComponent mapClient;
    /**
     * Only set by the two-argument constructor; while it is null resolveResourcePath returns null,
     * so local icon paths can't be resolved.
     */
    private WXSDKInstance weexInstance;
    private CoordinateConverter coordConverter;
    private WXComponent component;
    /**
     * -1 means no colour has been set; setGesturesEnabled then falls back to defaultFillColor or
     * defaultStrokeColor.
     */
    private int locationFillColor = -1;
    private int locationStrokeColor = -1;
    /**
     * Remembered compass preference; the UI compass is switched off at creation and only turned on
     * in onMapLoaded when this is still true.
     */
    private boolean compassEnabled = true;
    /**
     * Set once a BaiduMap instance was obtained; while false, every ensureMapInitialized call
     * builds a new TextureMapView and tries again.
     */
    private boolean mapInitialized = false;
    /**
     * Custom my-location icon from setLocationIconPath; stays null when none was loaded and is
     * then passed as-is into MyLocationConfiguration.
     */
    private BitmapDescriptor locationIcon;
    /**
     * Controls, bounds and markers that arrived while the map view still had zero width or height;
     * onMapLoaded replays and clears them. Each deferral replaces the earlier pending value rather
     * than appending to it.
     */
    private List<Controls> pendingControls;
    private Context context;
    /**
     * Replayed in onMapLoaded with newLatLngBounds and no padding, so padding passed to
     * includePoints is not kept for this deferred case.
     */
    private LatLngBounds pendingBounds;
    private List<MarkerOption> pendingMarkers;
    /**
     * True after setCenter moves the camera; while true, location fixes update only the location
     * dot and no longer recenter the map. setGesturesEnabled resets it to false on the autorotate
     * path.
     */
    private boolean programmaticMove;
    /**
     * Last value applied by setIndoorMap, so repeated calls with the same flag do nothing.
     */
    private boolean indoorEnabled = false;
    /**
     * Control ImageViews added by addControlImage; resetMap removes exactly these from the map
     * view.
     */
    private List<ImageView> imageViews = new Vector<>();
    /**
     * Cap on ground overlays, used both for how many params one call processes and for how many
     * ground overlays may be live at once.
     */
    private static final int MAX_POLYGON_BATCH = 6;
    /**
     * Marker overlays only; findMarkerById searches this list and clearAll removes them.
     */
    private List<Overlay> overlays = new Vector<>();
    /**
     * Maximum markers handled per addMarkers call; entries beyond the first 500 are ignored.
     */
    private static final int MAX_OVERLAY_BATCH = 500;
    /**
     * MarkerOptions built from local icons during one addMarkers call, added to the map in a
     * single addOverlays batch and then cleared.
     */
    private List<OverlayOptions> pendingOverlayOptions = new Vector<>();
    /**
     * Live ground overlays; resume removes them all.
     */
    private List<GroundOverlay> groundOverlays = new Vector<>();

    /**
     * Tap-to-show bubbles: callouts of geo-anchored markers whose display isn't "always", and
     * titles of geo-anchored markers. They stay detached until restoreMarkerViews attaches one,
     * and onMapClick detaches them again.
     */
    private ArrayList<View> infoWindowViews = new ArrayList<>();
    /**
     * Label views attached to the map view; clearAll removes them.
     */
    private ArrayList<View> labelViews = new ArrayList<>();
    /**
     * Callouts placed at fixed screen points; onMapStatusChangeStart hides them and
     * onMapStatusChangeFinish shows them again, so they are hidden while the map moves.
     */
    private ArrayList<View> moveHiddenViews = new ArrayList<>();
    /**
     * Callout bubbles and stored title bubbles, attached or not; clearAll removes them from the
     * map view.
     */
    private ArrayList<View> allOverlayViews = new ArrayList<>();
    private LocationHelper locationProvider;
    private LatLng myLocation;
    /**
     * Latest compass azimuth, sent as the MyLocationData direction with each location or
     * orientation update; 0 until the first sensor callback.
     */
    private float direction;
    private CompassSensorListener compassHelper;
    /**
     * True between onMapStatusChangeStart and onMapStatusChangeFinish; it decides whether
     * onMapStatusChange reports an end event itself.
     */
    private boolean statusChanging;
    private int defaultFillColor;
    private int defaultStrokeColor;
    private MapBaseIndoorMapInfo indoorMapInfo;
    /**
     * Compiled on first use in parseNumber and reused afterwards.
     */
    private Pattern numberPattern;
    /**
     * Accuracy value given to every MyLocationData built here.
     */
    private static final int DEFAULT_ACCURACY = 500;
    private static final int DEFAULT_STROKE_WIDTH = 3;
    /**
     * Text size in pixels for titles, labels and callouts when no positive font size is given.
     */
    private static final float DEFAULT_FONT_SIZE = 30f;
    private static final float ZERO_FLOAT_A = 0f;
    private static final float ZERO_FLOAT_B = 0f;
    private static final int DEFAULT_LINE_WIDTH = 3;
    /**
     * Created on the first add of each kind; locate, updateLocation and refresh remove and clear
     * polylines, polygons and circles respectively.
     */
    private ArrayList<Overlay> polylineOverlays;
    private ArrayList<Overlay> polygonOverlays;
    private ArrayList<Overlay> circleOverlays;
    private static final int ZERO_INT_A = 0;
    private static final int ZERO_INT_B = 0;
    private static final int TWO_INT_A = 2;
    private static final int TWENTY_INT = 20;
    private static final int ONE_INT = 1;
    private static final int TWO_INT_B = 2;

    /**
     * Initializes the map SDK, fixes the SDK coordinate type and builds the map at once through
     * ensureMapInitialized, so the map view exists before any setter runs unless initialization
     * failed.
     */
    public BaiduMapView(Context context) {
        super(context);
        this.context = context;
        // SDK initialization runs only when the application package name matches one of the two
        // literals; any other package only logs, and the map is still created below.
        if (context.getApplicationContext().getPackageName().equalsIgnoreCase("")) {
            SDKInitializer.initialize(context.getApplicationContext(), "");
            SDKInitializer.setQuickAppPackageName("");
        } else if (context.getApplicationContext().getPackageName().equalsIgnoreCase("")) {
            SDKInitializer.initialize(context.getApplicationContext(), "");
            SDKInitializer.setQuickAppPackageName("");
        } else {
            FastAppLog.debug(LOG_TAG, "Unknown package name");
        }
        // Global SDK setting: from here on the SDK works in GCJ02 coordinates.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        coordConverter = new CoordinateConverter();
        // The same translucent colour serves as default fill and stroke for the location accuracy
        // circle and as the fallback colour when parsing a location colour fails.
        defaultFillColor = CanvasResultHelper.getColorValue((Object) "rgba(135, 206, 235, 0.15)");
        defaultStrokeColor = defaultFillColor;
        direction = ZERO_FLOAT_A;
        statusChanging = false;
        ensureMapInitialized();
    }

    /**
     * Stores the Weex instance after the base constructor has already created the map, so resource
     * resolution works only from this point.
     */
    public BaiduMapView(Context context, WXSDKInstance mInstance) {
        this(context);
        this.weexInstance = mInstance;
    }

    // 判断当前Activity是否已经被销毁
    private boolean isContextInvalid() {
        // Glide callbacks check this so bitmaps arriving after the activity finished or was
        // destroyed are dropped; a context that is not an Activity also counts as invalid, so web
        // icons are never shown then.
        return context == null || !(context instanceof Activity) || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing();
    }

    /**
     * Classifies the change that just finished by comparing the live status with the cached
     * values, checking zoom first, then rotation, then overlook, and updates only the cache of the
     * field that won. Example: cached zoom 11 and rotate 0, live zoom 12 and rotate 30 gives type
     * 2, and rotation stays cached at 0, so a later finish with no further change reports type 3.
     * With no difference at all the change counts as type 1.
     */
    private void updateRegionChangeType() {
        if (!ensureMapInitialized()) {
            return;
        }
        float scale = baiduMap.getMapStatus().zoom;
        float rotate = baiduMap.getMapStatus().rotate;
        float overlook = baiduMap.getMapStatus().overlook;
        if (Math.abs(scale - zoomLevel) > ANGLE_EPSILON) {
            zoomLevel = scale;
            setRegionChangeType(2);
        } else if (Math.abs(rotate - rotation) > ANGLE_EPSILON) {
            rotation = rotate;
            setRegionChangeType(3);
        } else if (Math.abs(overlook - this.overlook) > ANGLE_EPSILON) {
            this.overlook = overlook;
            setRegionChangeType(4);
        } else {
            setRegionChangeType(1);
        }
    }

    private void setRegionChangeType(int type) {
        this.regionChangeType = type;
    }

    /**
     * Tears everything down: each overlay kind and the control images are removed through their
     * removal methods, then the map view, location helper and compass listener are released and
     * all child views dropped.
     */
    @Override
    public void destroy() {
        // Removes ground overlays, markers with their views, circles, control images, polylines
        // and polygons, in that order, before mapView.onDestroy runs.
        resume();
        clearAll();
        refresh();
        resetMap();
        locate();
        updateLocation();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        if (compassHelper != null) {
            compassHelper.stopListening();
        }
        this.removeAllViews();
    }

    /**
     * On touch down the parent is asked not to intercept, so drags inside a scrolling container
     * pan the map; on touch up interception is allowed again. Other actions only log and pass
     * through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            FastAppLog.debug(LOG_TAG, "Unknown action");
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes every polygon overlay added by addPolygons and empties the list; a null or empty
     * list is a no-op.
     */
    @Override
    public void updateLocation() {
        if (polygonOverlays != null && !polygonOverlays.isEmpty()) {
            for (Overlay overlay : polygonOverlays) {
                overlay.remove();
            }
            polygonOverlays.clear();
        }
    }

    /**
     * Calls mapView.onResume; it doesn't touch any info window view.
     */
    @Override
    public void hideInfoWindow() {
        if (mapView != null) {
            mapView.onResume();
        }

    }

    @Override
    public void setMapAppid(String appid) {

    }

    /**
     * Returns the latitude and longitude of the visible bounds' centre, or null when the map, its
     * status or its bounds are unavailable.
     */
    @Override
    public HashMap<String, Object> getCenterLocation() {
        if (!ensureMapInitialized()) {
            return null;
        }

        if (baiduMap.getMapStatus() == null) {
            return null;
        }
        // The centre of the visible bounds is used, not the camera target.
        LatLngBounds bound = baiduMap.getMapStatus().bound;
        if (bound == null) {
            return null;
        }

        LatLng center = bound.getCenter();

        double latitude = center.latitude;
        double longitude = center.longitude;

        HashMap<String, Object> map = new HashMap<>();
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public String getCoordType() {
        return coordType;
    }

    /**
     * Reports false when the map was never obtained.
     */
    @Override
    public boolean getIndoorMap() {
        return baiduMap != null ? baiduMap.isBaseIndoorMapMode() : false;
    }

    /**
     * -1 signals that the map could not be initialized; getOverlooking and getRotate use the same
     * convention.
     */
    @Override
    public float getMapScale() {
        if (!ensureMapInitialized()) {
            return -1;
        }
        return baiduMap.getMapStatus().zoom;
    }

    @Override
    public float getOverlooking() {
        if (!ensureMapInitialized()) {
            return -1;
        }
        // The absolute value is returned, so the sign of the SDK overlook is dropped.
        return Math.abs(baiduMap.getMapStatus().overlook);
    }

    /**
     * Builds southwest and northeast Points from the visible bounds; null when the map, status or
     * bounds are missing.
     */
    @Override
    public HashMap<String, Point> getRegion() {

        if (!ensureMapInitialized()) {
            return null;
        }
        if (baiduMap.getMapStatus() == null || baiduMap.getMapStatus().bound == null) {
            return null;
        }

        LatLngBounds bound = baiduMap.getMapStatus().bound;
        double latitudeMax = bound.northeast.longitude;
        double longitudeMax = bound.northeast.latitude;
        double latitudeMin = bound.southwest.longitude;
        double longitudeMin = bound.southwest.latitude;

        HashMap<String, Point> map = new HashMap<>();
        Point southwest = new Point(longitudeMin, latitudeMin);
        Point northeast = new Point(longitudeMax, latitudeMax);
        map.put("southwest", southwest);
        map.put("northeast", northeast);
        return map;
    }

    @Override
    public float getRotate() {
        if (!ensureMapInitialized()) {
            return -1;
        }
        // The SDK rotation is mirrored: setRotate stores 360 minus the requested angle and this
        // undoes it. Example: setRotate(90) sets SDK rotate 270, and this returns 360 - 270 = 90.
        return 360 - baiduMap.getMapStatus().rotate;
    }

    /**
     * Creates the TextureMapView with scale and zoom controls off, adds it full size and centred,
     * registers this view as load, click, marker and status listener, sets the initial camera, and
     * creates the location and compass helpers. Returns true without further work once successful.
     */
    protected boolean ensureMapInitialized() {
        if (mapInitialized) {
            return true;
        }

        MapStatus mapStatus;
        MapStatusUpdate mapStatusUpdate;
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mapView = new TextureMapView(context, mapOptions);
        mapView.onCreate(context, null);
        baiduMap = mapView.getMap();
        // When the SDK yields no map the view is neither added nor marked initialized, and callers
        // bail out on the false result.
        if (baiduMap == null) {
            mapInitialized = false;
            FastAppLog.error(LOG_TAG, "could not get map, init fail");
            return mapInitialized;
        }
        mapInitialized = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        mapView.setLayoutParams(params);
        this.addView(mapView);

        // This view receives the map callbacks, which is how onMapLoaded, onMapClick,
        // onMarkerClick and the status callbacks are reached.
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        // 设置中心点
        mapStatus = new MapStatus.Builder().target(defaultCenter).zoom(11).build();
        // Zoom level 11 is only the starting zoom; onMapLoaded later reads the real zoom, rotate
        // and overlook back into the caches.
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        // The helpers are only created here, so setGesturesEnabled depends on a successful
        // initialization.
        locationProvider = new LocationHelper(context.getApplicationContext());
        compassHelper = new CompassSensorListener(context);
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(true);
            // Overlooking gestures and the compass start disabled; onMapLoaded may turn the
            // compass on again from compassEnabled.
            uiSettings.setOverlookingGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
        }

        return mapInitialized;
    }

    /**
     * Forwards the tap to the client, then detaches every tap-to-show bubble currently attached to
     * the map view; bubbles stay in infoWindowViews so a later marker tap can attach them again.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mapClient != null) {
            mapClient.onMapClick(latLng);
        }
        for (View view : infoWindowViews) {
            for (int i = 0; i < mapView.getChildCount(); i++) { // 判断后才去删除view
                if (mapView.getChildAt(i) == view) {
                    view.setVisibility(View.GONE);
                    mapView.removeView(view);
                }
            }
        }
    }

    /**
     * Runs once the SDK finished loading: seeds the change-detection caches, applies the compass
     * preference, notifies the client, and replays work that was deferred while the map view had
     * no size.
     */
    @Override
    public void onMapLoaded() {
        if (ensureMapInitialized()) {
            zoomLevel = baiduMap.getMapStatus().zoom;
            rotation = baiduMap.getMapStatus().rotate;
            overlook = baiduMap.getMapStatus().overlook;
            UiSettings uiSettings = baiduMap.getUiSettings();
            if (uiSettings != null && compassEnabled) {
                uiSettings.setCompassEnabled(true);
            }
        }

        if (mapClient != null) {
            FastAppLog.debug(LOG_TAG, "trigger the mClient loaded");
            mapClient.onUpdated();
        }

        // Deferred includePoints bounds are applied here without padding and cleared so they
        // aren't applied twice.
        if (pendingBounds != null && ensureMapInitialized()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(pendingBounds);
            baiduMap.setMapStatus(update);
            pendingBounds = null;
        }

        // Replays deferred controls and markers through the normal add methods, then clears and
        // drops the pending lists.
        if (pendingControls != null) {
            addControls(pendingControls);
            pendingControls.clear();
            pendingControls = null;
        }

        if (pendingMarkers != null) {
            addMarkers(pendingMarkers);
            pendingMarkers.clear();
            pendingMarkers = null;
        }
    }

    /**
     * Returning false leaves the POI click unconsumed after the client is told.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        if (mapClient != null) {
            mapClient.onPoiTap(mapPoi);
        }

        return false;
    }

    /**
     * Changes arriving without a start callback (statusChanging false) report an end event
     * immediately with the current regionChangeType.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (!statusChanging) {
            fireMapStatusEnd(mapStatus);
        }
    }

    /**
     * Only the first finish after a start classifies the change and reports the end event; hidden
     * fixed-position callouts are shown again in every case.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (statusChanging) {
            statusChanging = false;
            updateRegionChangeType();
            fireMapStatusEnd(mapStatus);
        }
        if (moveHiddenViews.size() > 0) {
            for (View view : moveHiddenViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        statusChanging = true;
        // SDK reasons 1 and 2 are reported as gesture-caused; any other reason as update.
        if (reason == 1 || reason == 2) {
            fireMapStatusBegin(REASON_GESTURE);
        } else {
            fireMapStatusBegin(REASON_UPDATE);
        }
        if (moveHiddenViews.size() > 0) {
            for (View view : moveHiddenViews) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads markerId and display from the marker's extra bundle written by buildMarkerOptions. For
     * a marker the SDK doesn't report as fixed, it attaches the matching bubble, reports the tap
     * and consumes the click when a client is set; fixed markers return false.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (marker == null) {
            return false;
        }
        String markerId = null;
        String display = "";
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            if (bundle.containsKey("markerId")) {
                markerId = bundle.getString("markerId");
            }
            if (bundle.containsKey("display")) {
                display = bundle.getString("display");
            }
        }
        // A marker without an id reports the literal text "null" as the tapped id and leaves the
        // click unconsumed.
        if (markerId == null) {
            mapClient.onMarkerTap("null");
            return false;
        }
        if (!marker.isFixed()) {
            restoreMarkerViews(markerId, display, marker.getPosition());
            if (mapClient != null) {
                mapClient.onMarkerTap(markerId);
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses map rendering through mapView.onPause.
     */
    @Override
    public void pause() {
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public void removeOverlayById(String id) {

    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * coordType changes only when the argument matches one of the two literals; null is ignored
     * and unknown text only logs, keeping the previous value. setCenter reads coordType to decide
     * whether to convert coordinates.
     */
    @Override
    public void setCoordType(String currentType) {
        if (currentType != null) {
            if (currentType.equalsIgnoreCase("")) {
                coordType = "";
            } else if (currentType.equalsIgnoreCase("")) {
                coordType = "";
            } else {
                FastAppLog.debug(LOG_TAG, "Unknown current type name");
            }
        }
    }

    /**
     * Acts only when the map exists and the flag changes. The indoor listener is installed on
     * enabling only; disabling turns indoor mode off and leaves that listener registered.
     */
    @Override
    public void setIndoorMap(boolean enabled) {
        if (baiduMap != null && indoorEnabled != enabled) {
            baiduMap.setIndoorEnable(enabled);
            indoorEnabled = enabled;
            if (enabled) {
                baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                    @Override
                    public void onBaseIndoorMapMode(boolean isindoor, MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                        // Entering with info reports it; leaving, or entering without info,
                        // reports isEnter false with empty fields.
                        if (isindoor && mapBaseIndoorMapInfo != null) {
                            fireIndoorModeEvent(true, mapBaseIndoorMapInfo);
                        } else {
                            fireIndoorModeEvent(false, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * A non-empty colour string is parsed with defaultFillColor as fallback and remembered; the
     * value is then written into the map's current location configuration object, if any, without
     * calling setMyLocationConfiguration.
     */
    @Override
    public void setLocationFillColor(String locationFillColor) {
        if (!TextUtils.isEmpty(locationFillColor)) {
            this.locationFillColor = CanvasResultHelper.getColorOrDefault(locationFillColor, defaultFillColor);

        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration config = baiduMap.getLocationConfiguration();
        if (config != null && this.locationFillColor != -1) {
            config.accuracyCircleFillColor = this.locationFillColor;
        }

    }

    /**
     * A non-empty path is loaded into locationIcon; when an icon is available, a new configuration
     * is built from the current mode, direction flag and circle colours plus that icon, and
     * applied.
     */
    @Override
    public void setLocationIconPath(String locationIconPath) {
        if (!TextUtils.isEmpty(locationIconPath)) {
            loadLocationIcon(locationIconPath);
        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration config = baiduMap.getLocationConfiguration();
        if (config != null && locationIcon != null) {
            MyLocationConfiguration newConfig = new MyLocationConfiguration(config.locationMode,
                config.enableDirection, locationIcon, config.accuracyCircleFillColor, config.accuracyCircleStrokeColor);
            baiduMap.setMyLocationConfiguration(newConfig);
        }
    }

    /**
     * Same flow as setLocationFillColor, for the accuracy-circle stroke colour.
     */
    @Override
    public void setLocationStrokeColor(String locationStrokeColor) {
        if (!TextUtils.isEmpty(locationStrokeColor)) {
            this.locationStrokeColor = CanvasResultHelper.getColorOrDefault(locationStrokeColor, defaultStrokeColor);
        }
        if (!ensureMapInitialized()) {
            return;
        }
        MyLocationConfiguration config = baiduMap.getLocationConfiguration();
        if (config != null && this.locationStrokeColor != -1) {
            config.accuracyCircleStrokeColor = this.locationStrokeColor;
        }
    }

    @Override
    public void setMapAdaptorClient(BaseComponent mAdaptorClient) {
        this.mapClient = mAdaptorClient;
    }

    /**
     * Builds a new status that keeps the current target, rotate and zoom and changes only
     * overlook; if the map has no status yet, only overlook is set.
     */
    @Override
    public void setOverlooking(float overlooking) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(baiduMap.getMapStatus() == null ? builder.overlook(overlooking).build()
                : builder.target(baiduMap.getMapStatus().target).overlook(overlooking)
                .rotate(baiduMap.getMapStatus().rotate).zoom(baiduMap.getMapStatus().zoom).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        // Caching the requested overlook means the next onMapStatusChangeFinish no longer sees it
        // as an overlook change.
        overlook = overlooking;
    }

    /**
     * Reports a begin event with cause update and records the type for fireMapStatusEnd;
     * onMapStatusChangeFinish overwrites the type through updateRegionChangeType when it follows a
     * start callback.
     */
    @Override
    public void setRegionChangeFlag(int type) {
        fireMapStatusBegin(REASON_UPDATE);
        setRegionChangeType(type);
    }

    @Override
    public void setRotate(float rotate) {
        // The angle is mirrored before it reaches the SDK and getRotate mirrors it back. Example:
        // 30 becomes 330.
        rotate = 360 - rotate;
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(baiduMap.getMapStatus() == null ? builder.rotate(rotate).build()
                : builder.target(baiduMap.getMapStatus().target).overlook(baiduMap.getMapStatus().overlook)
                .zoom(baiduMap.getMapStatus().zoom).rotate(rotate).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        rotation = rotate;
    }

    /**
     * Keeps target, overlook and rotate while changing zoom; caching the value means the finish
     * callback won't classify this as a zoom change.
     */
    @Override
    public void setScale(float scale) {
        if (!ensureMapInitialized()) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(baiduMap.getMapStatus() == null ? builder.zoom(scale).build()
                : builder.target(baiduMap.getMapStatus().target).zoom(scale)
                .overlook(baiduMap.getMapStatus().overlook).rotate(baiduMap.getMapStatus().rotate).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        zoomLevel = scale;
    }

    /**
     * Resolves a local icon to a bitmap through the SDK descriptor factory; when the path is
     * empty, unresolvable or yields no bitmap, the bundled default arrow drawable is used instead,
     * and null remains only when that drawable isn't a BitmapDrawable.
     */
    private Bitmap loadBitmap(String iconPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(iconPath)) {
            String realIconPath = resolveResourcePath(iconPath);
            if (!TextUtils.isEmpty(realIconPath)) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(realIconPath);
                if (icon != null) {
                    bitmap = icon.getBitmap();
                }
            }
        }

        if (bitmap == null && getResources() != null) {
            // 获取失败时使用默认箭头图片
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.webapp_ic_default_arrow);
            if (defaultDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) defaultDrawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Leaves locationIcon unchanged when the path can't be resolved or loaded.
     */
    private void loadLocationIcon(String iconPath) {
        String realIconPath = resolveResourcePath(iconPath);
        if (!TextUtils.isEmpty(realIconPath)) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(realIconPath);
            if (icon != null) {
                locationIcon = icon;
            }
        }
    }

    /**
     * Removes every circle overlay added by addCircles; does nothing if the map can't be
     * initialized.
     */
    @Override
    public void refresh() {
        if (!ensureMapInitialized()) {
            return;
        }

        if (circleOverlays != null && !circleOverlays.isEmpty()) {
            for (Overlay overlay : circleOverlays) {
                overlay.remove();
            }
            circleOverlays.clear();
        }

    }

    /**
     * Toggles the SDK scale control on mapView directly, without calling ensureMapInitialized.
     */
    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        mapView.showScaleControl(compassEnabled);
    }

    /**
     * Fits the camera to the points without padding; null or empty input is ignored and the
     * ResultStatus of includePoints is discarded.
     */
    @Override
    public void addPoints(List<Point> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        includePoints(points, "");
    }

    /**
     * Each polygon's points are converted when their coordinate type matches the literal, null
     * points are dropped, and polygons left with fewer than three points are skipped. The stroke
     * width defaults to 2 px when missing or non-positive, and colours go through parseColor.
     */
    @Override
    public void addPolygons(List<PolygonOption> polygonOptions) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (polygonOptions == null || polygonOptions.size() == 0) {
            return;
        }
        for (PolygonOption polygonOption : polygonOptions) {
            if (polygonOption == null) {
                continue;
            }

            List<Point> polygons = polygonOption.getPoints();
            if (polygons == null || polygons.isEmpty()) {
                continue;
            }
            List<LatLng> LatLngList = new ArrayList<>();
            for (Point point : polygonOption.getPoints()) {
                if (point == null) {
                    continue;
                }
                LatLng latLng;
                if ("".equalsIgnoreCase(point.getCoordType())) {
                    latLng = convertCoord(toCoordParams(point.getLatitude(), point.getLongitude()));
                } else {
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                }
                LatLngList.add(latLng);
            }
            // Two points can't enclose an area, so at least three are required.
            if (LatLngList.size() <= 2) {
                continue;
            }

            int strokeWidth = toRoundedPixel(polygonOption.getStrokeWidth(), TWO_INT_A);

            strokeWidth = strokeWidth <= 0 ? 2 : strokeWidth;

            PolygonOptions option = new PolygonOptions().points(LatLngList)
                .stroke(new Stroke(strokeWidth,
                    parseColor(polygonOption.getStrokeColor(), "")))
                .fillColor(parseColor(polygonOption.getFillColor(), ""))
                .zIndex(polygonOption.getzIndex());
            Overlay overlay = baiduMap.addOverlay(option);
            if (polygonOverlays == null) {
                polygonOverlays = new ArrayList<Overlay>();

            }
            if (overlay != null) {
                polygonOverlays.add(overlay);
            }
        }
    }

    /**
     * Turns one MarkerOption into MarkerOptions and, as a side effect, creates its callout or
     * title bubble and its label view. The incoming bundle only supplies the icon height recorded
     * by scaleMarkerIcon; the options carry a fresh bundle holding markerId and, for callouts,
     * display, which onMarkerClick and findMarkerById later read.
     */
    private MarkerOptions buildMarkerOptions(BitmapDescriptor iconDes, MarkerOption markerOption, Bundle bundle) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(iconDes);
        LatLng latLng;
        // getLatnum and getLongnum were filled by addMarker from the parsed latitude and
        // longitude.
        if ("".equalsIgnoreCase(markerOption.getCoordType())) {
            latLng = convertCoord(toCoordParams(markerOption.getLatnum(), markerOption.getLongnum()));
        } else {
            latLng = new LatLng(markerOption.getLatnum(), markerOption.getLongnum());
        }
        markerOptions.position(latLng);

        // A non-null point pins the marker to a screen position instead of its coordinates, and
        // the same point decides how callout, title and label views are placed.
        android.graphics.Point point = computeOffsetPoint(markerOption, ZERO_FLOAT_A, ZERO_FLOAT_B);
        if (point != null) {
            markerOptions.fixedScreenPosition(point);
        }

        BigDecimal rotatedBigDecimal = parseNumber(markerOption.getRotate());
        if (rotatedBigDecimal != null) {
            // The requested angle is negated for the SDK; for example rotate 30 becomes -30.
            markerOptions.rotate(ZERO_INT_A - rotatedBigDecimal.intValue());
        }

        markerOptions.visible(true);

        float alpha = markerOption.getAlpha();
        // Alpha outside 0..1 falls back to fully opaque, e.g. 1.4 becomes 1.0.
        alpha = alpha < 0.0 || alpha > 1.0 ? 1.0f : alpha;
        markerOptions.alpha(alpha);

        BigDecimal zIndexBigDecimal = parseNumber(markerOption.getzIndex());
        if (zIndexBigDecimal != null) {
            markerOptions.zIndex(zIndexBigDecimal.intValue());
        }
        markerOptions.title(markerOption.getTitle());

        // Read before the variable is reassigned below; this is the icon height recorded by
        // scaleMarkerIcon.
        int height = bundle.getInt("height");

        bundle = new Bundle();
        String markerId = CanvasResultHelper.getStringValue(markerOption.getId(), null);
        bundle.putString("markerId", markerId);
        MarkerCallOut callOut = markerOption.getCallOut();
        // applyAnchor sets the marker anchor and returns the vertical fraction, which scales the
        // icon height into the callout's bottom offset. Example: icon height 60 with anchor y 0.5
        // gives 30.
        float verPercent = applyAnchor(markerOptions, markerOption.getAnchor());
        if (callOut != null) {
            String display = callOut.getDisplay();
            addMarkerCallOut(markerOption, height * verPercent, latLng, point, display);
            bundle.putString("display", display);
        } else {
            // Without a callout the marker title becomes a tap-to-show bubble instead, using the
            // unscaled icon height.
            addMarkerTitle(markerOption.getTitle(), height, markerId, point);
        }
        // 添加Marker的Label
        addMarkerLabel(markerOption, point, markerId);

        markerOptions.extraInfo(bundle);

        return markerOptions;
    }

    /**
     * Adds up to 500 markers. Markers with local icons are built synchronously and added in one
     * batch at the end; web icons load through Glide and each is added on its own when its bitmap
     * arrives, so they can appear after this method returns.
     */
    @Override
    public void addMarkers(List<MarkerOption> markers) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (markers == null || markers.isEmpty()) {
            return;
        }

        // An unmeasured map view defers the whole list to onMapLoaded; labels need the view size
        // to be placed.
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            pendingMarkers = markers;
            return;
        }

        // Example: 650 markers give maxNum 500, so the last 150 are never added.
        int maxNum = (markers.size() > MAX_OVERLAY_BATCH) ? MAX_OVERLAY_BATCH : markers.size();

        for (int i = 0; i < maxNum; i++) {
            addMarker(markers.get(i));
        }
        if (pendingOverlayOptions.isEmpty()) {
            return;
        }
        // One addOverlays call for the whole batch; the returned overlays join the tracked marker
        // list and the queue is emptied for the next call.
        List<Overlay> tempOverlays = baiduMap.addOverlays(pendingOverlayOptions);
        overlays.addAll(tempOverlays);
        pendingOverlayOptions.clear();
    }

    /**
     * Each polyline is first tried as a textured line through addPolylineOverlay; only when that
     * returns false is the plain line built below.
     */
    @Override
    public void addPolylines(List<PolylineOption> polylineOptions) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (polylineOptions == null || polylineOptions.size() == 0) {
            return;
        }
        for (PolylineOption polylineOption : polylineOptions) {
            // addPolylineOverlay is evaluated last in this condition, so it only runs for
            // polylines that have points; true means the textured line was already added.
            if (polylineOption == null || polylineOption.getPoints() == null || polylineOption.getPoints().size() <= 0
                || addPolylineOverlay(polylineOption)) {
                continue;
            }
            List<LatLng> pointList = new ArrayList<>();
            for (Point point : polylineOption.getPoints()) {
                LatLng tempPoint;
                if ("".equalsIgnoreCase(point.getCoordType())) {
                    tempPoint = convertCoord(toCoordParams(point.getLatitude(), point.getLongitude()));
                } else {
                    tempPoint = new LatLng(point.getLatitude(), point.getLongitude());
                }
                pointList.add(tempPoint);
            }

            // Width defaults to 3 px when missing or non-positive, and the same width sizes the
            // arrow texture.
            int borderWidth = parseDimenInt(polylineOption.getWidth(), DEFAULT_LINE_WIDTH);
            borderWidth = borderWidth <= 0 ? DEFAULT_LINE_WIDTH : borderWidth;

            PolylineOptions polyline = new PolylineOptions().points(pointList)
                .dottedLine(CanvasResultHelper.getBooleanValue(polylineOption.getDottedLine(), "false"))
                .color(parseColor(polylineOption.getColor(), ""))
                .width(borderWidth).zIndex(polylineOption.getzIndex());
            // Arrow lines swap in a texture built from the arrow icon; if that fails the options
            // are used unchanged.
            if (CanvasResultHelper.getBooleanValue(polylineOption.getArrowLine(), "false")) {
                polyline = applyArrowTexture(polyline, polylineOption.getArrowIconPath(), borderWidth);
            }
            Overlay overlay = baiduMap.addOverlay(polyline);
            if (polylineOverlays == null) {
                polylineOverlays = new ArrayList<Overlay>();
            }
            if (overlay != null) {
                polylineOverlays.add(overlay);
            }
        }
    }

    /**
     * Adds control images positioned in screen pixels. Work is deferred to onMapLoaded while the
     * map view is unmeasured, since layoutControl needs its size. Web icons load asynchronously;
     * local files are decoded here, and a control whose icon can't be resolved or decoded is
     * skipped.
     */
    @Override
    public void addControls(List<Controls> controlList) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (controlList == null || controlList.isEmpty()) {
            return;
        }

        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            pendingControls = controlList;
            return;
        }
        for (Controls controls : controlList) {
            if (controls == null) {
                continue;
            }
            final ControlsPosition position = controls.getPosition();
            String id = CanvasResultHelper.getStringValue(controls.getId(), null);
            final String controlId = id;
            final boolean clickable = controls.isClickable();
            String iconPath = controls.getIconPath();
            if (TextUtils.isEmpty(iconPath)) {
                continue;
            }
            Bitmap bitmap = null;
            if (isWebUrl(iconPath)) {
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastAppLog.debug("load drawable fail");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                        @Nullable Transition<? super Bitmap> transition) {
                        // Drops the bitmap if the activity went away before Glide delivered it.
                        if (isContextInvalid()) {
                            return;
                        }

                        addControlImage(bitmap, position, controlId, clickable);
                    }
                };
                loadImageInto(iconPath, simpleTarget);
            } else {
                String trueIconPath = resolveResourcePath(iconPath);
                if (TextUtils.isEmpty(trueIconPath)) {
                    continue;
                }
                // Out-of-memory during decoding is logged and the control skipped.
                try {
                    bitmap = BitmapFactory.decodeFile(trueIconPath);
                } catch (OutOfMemoryError e) {
                    FastAppLog.error(LOG_TAG, "displayControl decodeFile OutOfMemoryError");
                }
                if (bitmap == null) {
                    continue;
                }

                addControlImage(bitmap, position, controlId, clickable);
            }
        }
    }

    /**
     * Adds circles whose latitude and longitude parse as numbers and whose radius is positive;
     * coordinates are converted when the coordinate type matches the literal.
     */
    @Override
    public void addCircles(List<CircleOption> circleOptions) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (circleOptions == null || circleOptions.isEmpty()) {
            return;
        }

        LatLng latLng = null;
        for (CircleOption circleOption : circleOptions) {
            if (circleOption == null) {
                continue;
            }
            BigDecimal latitudeBigDecimal = parseNumber(circleOption.getLatitude());
            BigDecimal longitudeBigDecimal = parseNumber(circleOption.getLongitude());
            if (latitudeBigDecimal == null || longitudeBigDecimal == null) {
                continue;
            }
            if (circleOption.getRadius() <= 0) {
                continue;
            }
            if ("".equalsIgnoreCase(circleOption.getCoordType())) {
                latLng = convertCoord(toCoordParams(latitudeBigDecimal.doubleValue(),
                    longitudeBigDecimal.doubleValue()));
            } else {
                latLng = new LatLng(latitudeBigDecimal.doubleValue(), longitudeBigDecimal.doubleValue());
            }

            int strokeColor = parseColor(circleOption.getColor(), "");

            // Missing stroke width gives 3 px; a negative result also becomes 3, while 0 is kept.
            int strokeWidth = parseDimenInt(circleOption.getStrokeWidth(), DEFAULT_STROKE_WIDTH);
            strokeWidth = strokeWidth < 0 ? DEFAULT_STROKE_WIDTH : strokeWidth;
            CircleOptions circle = new CircleOptions().center(latLng)
                .radius(circleOption.getRadius())
                .stroke(new Stroke(strokeWidth, strokeColor))
                .fillColor(parseColor(circleOption.getFillColor(), ""))
                .zIndex(circleOption.getzIndex());

            Overlay overlay = baiduMap.addOverlay(circle);
            if (circleOverlays == null) {
                circleOverlays = new ArrayList<Overlay>();
            }
            if (overlay != null) {
                circleOverlays.add(overlay);
            }
        }
    }

    /**
     * Maps left, center and right to gravity constants; null, empty or any other text gives START.
     */
    private int parseGravity(String textAlign) {
        int gravity = Gravity.START;
        if (TextUtils.isEmpty(textAlign)) {
            return gravity;
        }

        switch (textAlign) {
            case "left":
                gravity = Gravity.START;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "right":
                gravity = Gravity.END;
                break;
            default:
                break;
        }
        return gravity;
    }

    /**
     * Validates the map and list, then hands off; the helper empties the caller's list after
     * processing.
     */
    @Override
    public void addGroundOverlays(List<GroundOverlayParam> groundOverlayParams) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (groundOverlayParams == null || groundOverlayParams.isEmpty()) {
            return;
        }

        addGroundOverlaysFromParams(groundOverlayParams);
    }

    /**
     * Converts when the point's coordinate type matches the literal, otherwise uses latitude and
     * longitude as given.
     */
    private LatLng toLatLng(Point point) {
        LatLng latLng;
        if ("".equalsIgnoreCase(point.getCoordType())) {
            latLng = convertCoord(toCoordParams(point.getLatitude(), point.getLongitude()));
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }

        return latLng;
    }

    /**
     * The trimmed, lower-cased path must match Android's WEB_URL pattern in full to count as
     * remote; anything else is treated as a local resource path.
     */
    private boolean isWebUrl(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            iconPath = iconPath.trim();
            Pattern WEB_URL = Patterns.WEB_URL;
            return WEB_URL.matcher((iconPath.toLowerCase(Locale.US))).matches();
        }
        return false;
    }

    /**
     * Enables or disables zoom gestures through UiSettings.
     */
    @Override
    public void setScaleControlEnabled(boolean scaleControlEnabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(scaleControlEnabled);
        }
    }

    /**
     * Refuses to add once 6 ground overlays are live; only GroundOverlay results are tracked for
     * later removal by resume.
     */
    private void addGroundOverlay(GroundOverlayOptions groundOverlayOptions) {
        if (groundOverlays.size() >= MAX_POLYGON_BATCH) {
            return;
        }
        Overlay overlay = baiduMap.addOverlay(groundOverlayOptions);
        if (overlay != null && overlay instanceof GroundOverlay) {
            groundOverlays.add((GroundOverlay) overlay);
        }
    }

    /**
     * Maps an app resource path to a file path, but only for FastSDKInstance hosts; other or
     * missing instances give null. The real path from FilePathUtils wins, otherwise the path of
     * the instance's rewritten image URI is returned.
     */
    private String resolveResourcePath(String imagePath) {
        if (weexInstance != null && weexInstance instanceof FastSDKInstance) {

            if (WXEnvironment.isApkLoader() && weexInstance instanceof AppInstance) {
                String qaPackageName = ((AppInstance) weexInstance).getPageState().getPackageName();
                // substring(1) drops the first character, so imagePath must be non-empty here; a
                // subpackage mismatch is only logged and resolution continues.
                if (SubPackageChecker.checkResourceAccess(weexInstance, qaPackageName, imagePath.substring(1))) {
                    FastAppLog.logJs(Log.ERROR,
                        "Project resource " + imagePath + " and page are not in the same subpackage.");
                }
            }

            String trueIconPath = FilePathUtils.getRealPath(weexInstance, imagePath);
            if (!TextUtils.isEmpty(trueIconPath)) {
                return trueIconPath;
            }
            Uri imageUri = Uri.parse(imagePath);
            imageUri = weexInstance.rewriteUri(imageUri, "image");
            trueIconPath = imageUri.getPath();
            return trueIconPath;
        }
        return null;
    }

    /**
     * Turns the traffic layer on or off.
     */
    @Override
    public void setOverlookEnabled(boolean overlookEnabled) {
        baiduMap.setTrafficEnabled(overlookEnabled);
    }

    /**
     * Removes every polyline overlay, textured or plain, and empties the list.
     */
    @Override
    public void locate() {
        if (polylineOverlays != null && !polylineOverlays.isEmpty()) {
            for (Overlay overlay : polylineOverlays) {
                overlay.remove();
            }
            polylineOverlays.clear();
        }
    }

    /**
     * Removes every tracked ground overlay, freeing room under the 6-overlay cap.
     */
    @Override
    public void resume() {
        if (groundOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : groundOverlays) {
            overlay.remove();
        }
        groundOverlays.clear();
    }

    /**
     * Processes at most the first 6 params. Each needs an icon path and both corners, and corners
     * that share a latitude or longitude within 1e-7 are rejected. Bounds, visibility, z-index and
     * transparency go into the options before the image is attached.
     */
    private void addGroundOverlaysFromParams(List<GroundOverlayParam> groundOverlayParams) {
        int maxNum = (groundOverlayParams.size() > MAX_POLYGON_BATCH) ? MAX_POLYGON_BATCH : groundOverlayParams.size();
        for (int i = 0; i < maxNum; i++) {
            GroundOverlayParam pram = groundOverlayParams.get(i);
            if (pram == null || pram.getIconPath() == null) {
                continue;
            }
            final GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
            if (pram.getSouthWest() == null || pram.getNorthEast() == null) {
                FastAppLog.error("not set the position");
                continue;
            }
            LatLng southWest = toLatLng(pram.getSouthWest());
            LatLng northEast = toLatLng(pram.getNorthEast());
            if (Math.abs(northEast.latitude - southWest.latitude) < 0.0000001
                || Math.abs(northEast.longitude - southWest.longitude) < 0.0000001) {
                FastAppLog.error(LOG_TAG, " the northLatLng or SouthLatLng can not same ");
                continue;
            }
            LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
            overlayOptions.positionFromBounds(bounds);
            overlayOptions.visible(pram.isVisible());
            overlayOptions.zIndex(pram.getzIndex());
            float opacity = pram.getOpacity();
            // Opacity outside 0..1 becomes 1, e.g. -0.2 or 3 both give 1, and is passed as the SDK
            // transparency.
            opacity = (opacity < 0 || opacity > 1) ? 1 : opacity;
            overlayOptions.transparency(opacity);
            String iconPath = pram.getIconPath();
            if (isWebUrl(iconPath)) {
                // Remote images attach and add the overlay when Glide delivers, so such overlays
                // count against the cap only at that later moment.
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastAppLog.debug("load drawable fail");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap Bitmap,
                        @Nullable Transition<? super Bitmap> transition) {
                        if (isContextInvalid()) {
                            return;
                        }

                        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Bitmap);

                        overlayOptions.image(icon);
                        addGroundOverlay(overlayOptions);
                    }
                };
                loadImageInto(iconPath, simpleTarget);
            } else {
                String trueIconPath = resolveResourcePath(iconPath);
                if (TextUtils.isEmpty(trueIconPath)) {
                    FastAppLog.error("icon path is error");
                    continue;
                }
                BitmapDescriptor icon = null;
                icon = BitmapDescriptorFactory.fromPath(trueIconPath);
                if (icon == null) {
                    FastAppLog.error("get bitmap descriptor fail");
                    continue;
                }
                overlayOptions.image(icon);
                addGroundOverlay(overlayOptions);
            }
        }
        // The caller's list is emptied after processing, including entries that were skipped.
        groundOverlayParams.clear();
    }

    /**
     * Scales the marker icon to the requested width and height and records the final pixel size in
     * the bundle for buildMarkerOptions; a missing side keeps its original size. Example: a 64x32
     * icon with a parsed width of 128 px and no height gives scales 2 and 1, so a 128x32 bitmap.
     */
    private BitmapDescriptor scaleMarkerIcon(BitmapDescriptor iconDes, MarkerOption markerOption, Bundle bundle) {
        float width = parseDimen(markerOption.getWidth(), ZERO_FLOAT_A);
        float height = parseDimen(markerOption.getHeight(), ZERO_FLOAT_B);
        width = width < 0 ? 0 : width;
        height = height < 0 ? 0 : height;
        // 如果width和height都同时没有设置则不作处理
        if (width <= 0 && height <= 0) {
            // The original size is still recorded so the bubble offset can be computed later.
            bundle.putInt("width", iconDes.getBitmap().getWidth());
            bundle.putInt("height", iconDes.getBitmap().getHeight());
            return iconDes;
        }
        int iconWidth = iconDes.getBitmap().getWidth();
        int iconHeight = iconDes.getBitmap().getHeight();
        float widthScale = width / iconWidth;
        float heightScale = height / iconHeight;
        Matrix matrix = new Matrix();
        // A zero scale, from an unset side, is replaced by 1 so that side keeps its size.
        matrix.postScale(widthScale == 0 ? 1 : widthScale, heightScale == 0 ? 1 : heightScale);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(iconDes.getBitmap(), ZERO_INT_A, ZERO_INT_B, iconWidth, iconHeight, matrix,
                true);
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "create bitmap fail exception");
        } catch (Error error) {
            FastAppLog.error(LOG_TAG, "create bitmap fail error");
        }
        // If scaling failed, the unscaled descriptor is returned with its own size.
        if (bitmap != null) {
            bundle.putInt("width", bitmap.getWidth());
            bundle.putInt("height", bitmap.getHeight());
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            bundle.putInt("width", iconDes.getBitmap().getWidth());
            bundle.putInt("height", iconDes.getBitmap().getHeight());
        }

        return iconDes;
    }

    /**
     * Detaches every control image from the map view and forgets them.
     */
    @Override
    public void resetMap() {
        if (imageViews.isEmpty()) {
            return;
        }
        if (mapView != null) {
            for (ImageView view : imageViews) {
                mapView.removeView(view);
            }
        }
        imageViews.clear();
    }

    @NonNull
    private CoordParams toCoordParams(double latitude, double longitude) {
        CoordParams coordParams = new CoordParams();
        coordParams.setLatitude(latitude);
        coordParams.setLongitude(longitude);
        return coordParams;
    }

    /**
     * Removes all marker overlays and the bubble and label views; everything here runs only when
     * at least one marker overlay is tracked.
     */
    @Override
    public void clearAll() {

        if (overlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : overlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        overlays.clear();
        if (mapView != null) {
            for (View view : allOverlayViews) {
                mapView.removeView(view);
            }

            for (View view : labelViews) {
                mapView.removeView(view);
            }
        }
        allOverlayViews.clear();
        labelViews.clear();
        infoWindowViews.clear();
        moveHiddenViews.clear();

    }

    /**
     * Returns null unless both the source and target types on coordParams match the literals. The
     * point is converted as GPS, that result is converted again as BD09LL, and the second result
     * is returned.
     */
    @Override
    public LatLng convertCoord(CoordParams coordParams) {
        if (!coordParams.getFromType().equalsIgnoreCase("")) {
            return null;
        }
        if (!coordParams.getToType().equalsIgnoreCase("")) {
            return null;
        }
        // coordConverter is shared, so each call resets its source type and coordinate before
        // converting.
        coordConverter.from(CoordinateConverter.CoordType.GPS);
        coordConverter.coord(new LatLng(coordParams.getLatitude(), coordParams.getLongitude()));
        LatLng desLatLng = coordConverter.convert();
        coordConverter.from(CoordinateConverter.CoordType.BD09LL).coord(desLatLng);
        return coordConverter.convert();
    }

    /**
     * With gestures enabled, starts location and compass updates that feed MyLocationData; with
     * gestures disabled, only turns the location layer off.
     */
    @Override
    public void setGesturesEnabled(boolean gesturesEnabled, boolean autorotate) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (gesturesEnabled) {
            // On the non-autorotate path the location layer is configured with the stored or
            // default circle colours and enabled; the autorotate path instead clears
            // programmaticMove so the next fix recenters the map.
            if (!autorotate) {
                int fillColor = locationFillColor == -1 ? defaultFillColor : locationFillColor;
                int strokeColor = locationStrokeColor == -1 ? defaultStrokeColor : locationStrokeColor;
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                    true, locationIcon, fillColor, strokeColor);
                baiduMap.setMyLocationConfiguration(config);
                baiduMap.setMyLocationEnabled(true);
            } else {
                programmaticMove = false;
            }

            locationProvider.getLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationResult(LatLng latLng) {
                    if (latLng != null) {
                        myLocation = latLng;
                        MyLocationData data = new MyLocationData.Builder().accuracy(DEFAULT_ACCURACY)
                            .latitude(myLocation.latitude).longitude(myLocation.longitude)
                            .direction(direction)
                            .build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(data);
                            // Recentering goes through setCenter with autorotate true, which skips
                            // coordinate conversion and sets programmaticMove, so only the first
                            // fix after clearing it moves the camera.
                            if (!programmaticMove) {
                                setCenter(myLocation.latitude, myLocation.longitude, true);
                            }
                        }
                    }
                }
            });

            // Orientation updates reuse the last fix with the new azimuth; they're ignored until a
            // location has arrived.
            compassHelper.setOrientationListener(new CompassSensorListener.OrientationListener() {
                @Override
                public void onOrientationChanged(float azimuth) {
                    if (myLocation != null) {
                        direction = azimuth;
                        MyLocationData data = new MyLocationData.Builder().accuracy(DEFAULT_ACCURACY)
                            .latitude(myLocation.latitude).longitude(myLocation.longitude)
                            .direction(direction)
                            .build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(data);
                        }
                    }
                }
            });
            compassHelper.startListening();
        } else {
            baiduMap.setMyLocationEnabled(false);

        }
    }

    /**
     * Adds a single marker immediately; used for web icons whose bitmap arrived after addMarkers
     * finished.
     */
    private void addMarkerOverlay(BitmapDescriptor iconDes, MarkerOption markerOption, Bundle bundle) {
        if (markerOption == null) {
            return;
        }
        MarkerOptions markerOptions = buildMarkerOptions(iconDes, markerOption, bundle);

        Overlay overlay = baiduMap.addOverlay(markerOptions);
        overlays.add(overlay);
    }

    @Override
    public void setHeatMapEnabled(boolean heatMapEnabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(heatMapEnabled);
        }
    }

    /**
     * Moves the camera to a coordinate, keeping zoom and rotate. Coordinates are taken as given
     * when autorotate is true or coordType differs from the literal, otherwise converted through
     * convertCoord.
     */
    @Override
    public void setCenter(double latitude, double longitude, boolean autorotate) {
        if (!ensureMapInitialized()) {
            return;
        }
        LatLng latLng = null;
        if (!coordType.equalsIgnoreCase("") || autorotate) {
            latLng = new LatLng(latitude, longitude);
        } else {
            latLng = convertCoord(toCoordParams(latitude, longitude));
        }
        // Marks the move as programmatic so later location fixes stop recentering.
        programmaticMove = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        // Overlook isn't copied into the new status.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(baiduMap.getMapStatus() == null ? builder.target(latLng).build()
                : builder.target(latLng).zoom(baiduMap.getMapStatus().zoom)
                .rotate(baiduMap.getMapStatus().rotate).build());
        baiduMap.setMapStatus(mapStatusUpdate);

    }

    /**
     * Derives a marker heading in degrees from the latitude difference x and longitude difference
     * y of a move. Examples: x 0, y 1 gives 270; x 0, y -1 gives 90; x 1, y 0 and x 0, y 0 both
     * give 0.
     */
    private float computeBearing(double degreeLatd, double degreeLongd) {
        double yDistance = degreeLongd;
        double xDistance = degreeLatd;
        boolean northMeridian = xDistance == 0 && yDistance > 0;
        boolean southeastLine = ((xDistance == 0 && yDistance == 0)) || (xDistance > 0 && yDistance == 0);
        float bearing;
        if (southeastLine) {
            bearing = 0;
        } else {
            if (northMeridian) {
                bearing = (float) 270;
            } else {
                // Both negative, or x positive with y negative: atan(x/y) + 90. Example x 1, y -1:
                // atan(-1) is -45, so 45.
                boolean mainLine = (yDistance < 0 && xDistance < 0) || (xDistance > 0 && yDistance < 0);
                if (mainLine) {
                    bearing = (float) Math.toDegrees(Math.atan(xDistance / yDistance)) + 90;
                } else {
                    // Example x 1, y 1: 90 - 45 = 45.
                    boolean secondLine = xDistance > 0 && yDistance > 0;
                    if (secondLine) {
                        bearing = 90 - (float) Math.toDegrees(Math.atan(xDistance / yDistance));
                    } else {
                        boolean sixLine = yDistance < 0 && xDistance == 0;
                        if (sixLine) {
                            bearing = 90;
                        } else {
                            // Example x -1, y 1: -45 + 270 = 225. The remaining case, x negative
                            // with y 0, falls through to 0.
                            boolean thirdLine = xDistance < 0 && yDistance > 0;
                            if (thirdLine) {
                                bearing = (float) Math.toDegrees(Math.atan(xDistance / yDistance)) + 270;
                            } else {
                                bearing = 0;
                            }
                        }
                    }
                }
            }
        }

        return bearing;
    }

    /**
     * Enables or disables rotate gestures through UiSettings.
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    /**
     * Same conversion rule as toLatLng, with an explicit null check on the coordinate type.
     */
    private LatLng toConvertedLatLng(Point point) {
        LatLng latLng;
        if (point.getCoordType() != null && point.getCoordType().equalsIgnoreCase("")) {
            latLng = convertCoord(toCoordParams(point.getLatitude(), point.getLongitude()));
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }
        return latLng;
    }

    /**
     * Shows or hides the SDK compass and remembers the choice so onMapLoaded applies it again.
     */
    @Override
    public void setTrafficEnabled(boolean enabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
            compassEnabled = enabled;
        }
    }

    /**
     * Converts through getSizePx after stripSuffix and rounds to whole pixels, e.g. 2.6 becomes 3.
     */
    private int toRoundedPixel(String strokeWidth, int defaultValue) {
        float value = CanvasResultHelper.getSizePx(getContext(), stripSuffix(strokeWidth), defaultValue);
        return Math.round(value);
    }

    /**
     * Tries the textured form of a polyline: converts the points, builds the texture and adds it.
     * Returns false, adding nothing, only when buildTexturedPolyline returns null, which lets
     * addPolylines build a plain line instead.
     */
    private boolean addPolylineOverlay(PolylineOption polylineOption) {
        List<LatLng> pointList = new ArrayList<>();
        LatLng tempPoint;
        for (Point point : polylineOption.getPoints()) {
            if ("".equalsIgnoreCase(point.getCoordType())) {
                tempPoint = convertCoord(toCoordParams(point.getLatitude(), point.getLongitude()));
            } else {
                tempPoint = new LatLng(point.getLatitude(), point.getLongitude());
            }
            pointList.add(tempPoint);
        }
        PolylineOptions polyline = buildTexturedPolyline(pointList, polylineOption);
        if (polyline == null) {
            return false;
        }
        Overlay overlay = baiduMap.addOverlay(polyline);
        if (polylineOverlays == null) {
            polylineOverlays = new ArrayList<Overlay>();
        }
        if (overlay != null) {
            polylineOverlays.add(overlay);
        }
        return true;
    }

    /**
     * Null or empty input is returned as is. When the lower-cased, trimmed text ends with the
     * suffix literal, the trimmed text is cut at the untrimmed length minus three and the
     * replacement literal is appended.
     */
    private String stripSuffix(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        String lSource = source.toLowerCase();
        lSource = lSource.trim();
        if (lSource.endsWith("")) {
            String ret = source.trim();
            ret = ret.substring(0, source.length() - 3) + "";
            return ret;
        }
        return source;
    }

    /**
     * Switches between SDK map type 2 when enabled and 1 when disabled.
     */
    @Override
    public void setSatelliteEnabled(boolean enabled) {
        if (enabled) {
            baiduMap.setMapType(2);
        } else {
            baiduMap.setMapType(1);
        }
    }

    @Override
    public void setMapStyle(String mapStyle) {

    }

    /**
     * Builds a single texture for the whole line: a body with optional borders and, for non-dotted
     * arrow lines, the arrow icon, drawn into a bitmap whose sides come from
     * BaiduMapUtils.nextPowerOfTwo. Every point uses texture index 0, and the line is always
     * flagged dotted.
     */
    private PolylineOptions buildTexturedPolyline(List<LatLng> pointList, PolylineOption polylineOption) {
        int borderWidth = parseDimenInt(polylineOption.getWidth(), DEFAULT_LINE_WIDTH);
        borderWidth = borderWidth <= 0 ? DEFAULT_LINE_WIDTH : borderWidth;
        // Texture height is at least 128, otherwise twice the width; e.g. width 3 gives 128 and
        // width 100 gives 200 before nextPowerOfTwo is applied.
        int borderHeight = borderWidth * 2 < 128 ? 128 : 2 * borderWidth;
        // 保证所贴纹理的高宽都是2的幂次方
        int borderW = BaiduMapUtils.nextPowerOfTwo(borderWidth);
        int borderH = BaiduMapUtils.nextPowerOfTwo(borderHeight);
        Bitmap bitmap = createBitmap(borderW, borderH);
        Canvas canvas = new Canvas(bitmap);
        float widthScale = (float) borderW / borderWidth;
        drawPolylineBody(polylineOption, canvas, borderW, borderH, widthScale);

        drawArrowIcon(polylineOption, canvas, borderW, borderH);
        // A texture whose sides aren't powers of two is rejected, and the null makes the caller
        // fall back to a plain polyline.
        if (!BaiduMapUtils.isPowerOfTwo(bitmap.getWidth()) || !BaiduMapUtils.isPowerOfTwo(bitmap.getHeight())) {
            return null;
        }
        final ArrayList<BitmapDescriptor> listTextures = new ArrayList<BitmapDescriptor>();
        listTextures.add(BitmapDescriptorFactory.fromBitmap(bitmap));

        // One index per point, all 0, pointing at the single texture.
        final List<Integer> listTextureIndexs = new ArrayList<>();
        for (int textureIndex = ZERO_INT_A; textureIndex < pointList.size(); textureIndex++) {
            listTextureIndexs.add(0);
        }
        PolylineOptions options = new PolylineOptions().points(pointList)
            .textureIndex(listTextureIndexs)
            .customTextureList(listTextures)
            .dottedLine(true)
            .color(parseColor(polylineOption.getColor(), ""))
            .width(borderWidth)
            .zIndex(polylineOption.getzIndex());
        return options;
    }

    /**
     * Allocates an ARGB_8888 bitmap; exceptions are logged and give null.
     */
    private Bitmap createBitmap(int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "create bitmap fail exception");
            return null;
        }

        if (bitmap == null) {
            FastAppLog.error(LOG_TAG, "create bitmap null");
            return null;
        }
        return bitmap;
    }

    /**
     * Paints the line body in the line colour and two border strips in the border colour, each as
     * wide as the scaled border width. Dotted lines leave 8 transparent rows at the top and 16 at
     * the bottom. Example: height 128 dotted gives a body from row 8 to 112.
     */
    private void drawPolylineBody(PolylineOption polylineOption, Canvas canvas, float bitmapWidth, float bitmapHeight,
        float widthScale) {
        float borderWidth = parseDimen(polylineOption.getBorderWidth(), DEFAULT_LINE_WIDTH) * widthScale;
        // borderWidth最大为bitmapWidth的一半减1
        borderWidth = borderWidth > bitmapWidth / 2 - 1 ? bitmapWidth / 2 - 1 : borderWidth;
        float dottedHeight = 0;

        if (CanvasResultHelper.getBooleanValue(polylineOption.getDottedLine(), "false")) {
            dottedHeight = 16;
        }
        // 中间宽度borderWidth到bitmapWidth - borderWidth
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(parseColor(polylineOption.getColor(), ""));

        float top = dottedHeight / 2;
        canvas.drawRect(new RectF(borderWidth, top, bitmapWidth - borderWidth, bitmapHeight - dottedHeight), paint);
        paint.setColor(parseColor(polylineOption.getBorderColor(), ""));

        // border
        canvas.drawRect(new RectF(0, top, borderWidth, bitmapHeight - dottedHeight), paint);
        canvas.drawRect(new RectF(bitmapWidth - borderWidth, top, bitmapWidth, bitmapHeight - dottedHeight), paint);
    }

    // 箭头只在非虚线中显示
    private void drawArrowIcon(PolylineOption polylineOption, Canvas canvas, float bitmapWidth, float bitmapHeight) {
        // Draws the arrow bitmap from the top of the texture between two insets of up to 4 px, as
        // tall as the arrow bitmap. Example: texture width 16 gives inset min(4, 7) = 4, so the
        // arrow spans x 4 to 12.
        boolean arrowDotted = CanvasResultHelper.getBooleanValue(polylineOption.getArrowLine(), "false");
        boolean dotted = CanvasResultHelper.getBooleanValue(polylineOption.getDottedLine(), "false");
        if (arrowDotted && !dotted) {
            Bitmap arrowBitmap = loadBitmap(polylineOption.getArrowIconPath());
            if (arrowBitmap == null) {
                return;
            }
            float borderWidth = Math.min(4, (bitmapWidth - 2) / TWO_INT_A);
            borderWidth = borderWidth < 0 ? ZERO_INT_A : borderWidth;
            float borderHeight = bitmapWidth - (2 * borderWidth);
            float arrowWidth = arrowBitmap.getHeight();
            float arrowHeight = arrowBitmap.getWidth();
            float factor = arrowBitmap.getHeight() * 1.0f;
            canvas.drawBitmap(arrowBitmap, null,
                new RectF(0 + borderWidth, 0, borderHeight + borderWidth, factor), null);
        }
    }

    /**
     * Scales the arrow icon to a power-of-two texture and attaches it as the line's only texture,
     * marking the line dotted. Any failure along the way returns the options unchanged, so a plain
     * line is drawn.
     */
    private PolylineOptions applyArrowTexture(@NonNull PolylineOptions options, String arrowIconPath,
        int borderWidth) {
        Bitmap arrowBitmap = loadBitmap(arrowIconPath);
        if (arrowBitmap == null) {
            return options;
        }
        int bitmapWidth = arrowBitmap.getWidth();
        int bitmapHeight = arrowBitmap.getHeight();
        // 如果不添加这个判断有可能出现0作为分母发出crash
        if (bitmapHeight <= ZERO_INT_A) {
            return options;
        }

        // Target width derives from the line width and target height from the icon's own height,
        // both through nextPowerOfTwo; the scale factors map the icon onto that size.
        int borderW = BaiduMapUtils.nextPowerOfTwo(borderWidth);
        int borderH = BaiduMapUtils.nextPowerOfTwo(bitmapHeight);
        float widthScale = (float) borderW / bitmapWidth;
        float heightScale = (float) borderH / bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale == 0 ? 1 : widthScale, heightScale == 0 ? 1 : heightScale);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(arrowBitmap, ZERO_INT_A, ZERO_INT_B, bitmapWidth, bitmapHeight, matrix,
                true);
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "create bitmap fail exception");
        } catch (Error error) {
            FastAppLog.error(LOG_TAG, "create bitmap fail error");
        }
        if (bitmap == null) {
            return options;
        }
        // 保证所贴纹理的高宽都是2的幂次方
        if (!BaiduMapUtils.isPowerOfTwo(bitmap.getWidth()) || !BaiduMapUtils.isPowerOfTwo(bitmap.getHeight())) {
            return options;
        }
        final ArrayList<BitmapDescriptor> listTextures = new ArrayList<BitmapDescriptor>();
        listTextures.add(BitmapDescriptorFactory.fromBitmap(bitmap));
        final List<Integer> listTextureIndexes = new ArrayList<>();
        listTextureIndexes.add(0);
        options.customTextureList(listTextures).textureIndex(listTextureIndexes);
        options.dottedLine(true);
        return options;
    }

    /**
     * Validates one marker: it needs an icon path and numeric latitude and longitude, which are
     * stored back on the option as doubles. Web icons are loaded and added asynchronously one by
     * one; local icons are scaled and queued for the batch in addMarkers.
     */
    private void addMarker(MarkerOption markerOption) {
        if (markerOption == null) {
            return;
        }
        final String iconPath = markerOption.getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        BigDecimal latitudeBigDecimal = parseNumber(markerOption.getLatitude());
        BigDecimal longitudeBigDecimal = parseNumber(markerOption.getLongitude());
        if (latitudeBigDecimal == null || longitudeBigDecimal == null) {
            return;
        }

        markerOption.setLatnum(latitudeBigDecimal.doubleValue());
        markerOption.setLongnum(longitudeBigDecimal.doubleValue());

        // Shared by the icon scaling step and buildMarkerOptions to pass the final icon size
        // along.
        final Bundle bundle = new Bundle();

        if (isWebUrl(iconPath)) {
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    FastAppLog.debug("load drawable fail");
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                    @Nullable Transition<? super Bitmap> transition) {
                    if (isContextInvalid()) {
                        return;
                    }

                    BitmapDescriptor iconDes = BitmapDescriptorFactory.fromBitmap(bitmap);
                    iconDes = scaleMarkerIcon(iconDes, markerOption, bundle);
                    if (iconDes != null) {
                        addMarkerOverlay(iconDes, markerOption, bundle);
                    }
                }
            };
            loadImageInto(iconPath, simpleTarget);
        } else {
            String trueIconPath = resolveResourcePath(iconPath);
            if (TextUtils.isEmpty(trueIconPath)) {
                FastAppLog.error("icon path is error");
                return;
            }
            BitmapDescriptor icon = null;
            icon = BitmapDescriptorFactory.fromPath(trueIconPath);
            if (icon == null) {
                FastAppLog.error("get bitmap descriptor fail");
                return;
            }
            icon = scaleMarkerIcon(icon, markerOption, bundle);
            if (icon != null) {
                // Queued, not added yet: addMarkers sends the queue in one batch after its loop.
                queueMarker(icon, markerOption, bundle);
            }
        }
    }

    /**
     * Builds the options, with their bubble and label views, now and queues them for the batch
     * call in addMarkers.
     */
    private void queueMarker(BitmapDescriptor iconDes, MarkerOption markerOption, Bundle bundle) {
        if (markerOption == null) {
            return;
        }
        MarkerOptions markerOptions = buildMarkerOptions(iconDes, markerOption, bundle);
        pendingOverlayOptions.add(markerOptions);
    }

    /**
     * Applies the anchor fractions to the marker and returns the vertical one. Missing or
     * unparsable values give 0.5 horizontally and 1.0 vertically, and values outside 0..1 fall
     * back to the same defaults. Example: x 1.5, y 0.2 gives anchor (0.5, 0.2) and returns 0.2.
     */
    private float applyAnchor(MarkerOptions markerOptions, MarkerAnchor anchor) {
        float verPercent = 1.0f;
        if (anchor == null) {
            return verPercent;
        }

        Object horiPercentObj = anchor.getX();
        Object verPercentObj = anchor.getY();

        float horiPercent = 0.5f;
        verPercent = 1.0f;

        BigDecimal horiPercentBigDecimal = parseNumber(horiPercentObj);
        if ((horiPercentBigDecimal != null ? horiPercentBigDecimal.floatValue() : 0.5) < 0.0
            || (horiPercentBigDecimal != null ? horiPercentBigDecimal.floatValue() : 0.5) > 1.0) {
            horiPercent = 0.5f;
        } else {
            horiPercent = horiPercentBigDecimal != null ? horiPercentBigDecimal.floatValue() : 0.5f;
        }

        BigDecimal verPercentBigDecimal = parseNumber(verPercentObj);
        if ((verPercentBigDecimal != null ? verPercentBigDecimal.floatValue() : 1.0) < 0.0
            || (verPercentBigDecimal != null ? verPercentBigDecimal.floatValue() : 1.0) > 1.0) {
            verPercent = 1.0f;
        } else {
            verPercent = verPercentBigDecimal != null ? verPercentBigDecimal.floatValue() : 1.0f;
        }

        markerOptions.anchor(horiPercent, verPercent);

        return verPercent;
    }

    /**
     * Turns a string or any object's toString into a BigDecimal, or null. Null, blank text and a
     * lone sign such as "+" give null; otherwise the text must contain a match of numberPattern
     * before it is passed to BigDecimal. Example: Integer 12 becomes "12".
     */
    private BigDecimal parseNumber(Object objNumber) {
        if (objNumber == null) {
            return null;
        }

        BigDecimal bigDecimalNumber = null;
        String stringNumber = null;
        if (objNumber instanceof String) {
            stringNumber = (String) objNumber;
        } else {
            stringNumber = objNumber.toString();
        }

        stringNumber = stringNumber.trim();
        if (TextUtils.isEmpty(stringNumber)) {
            return null;
        }

        if (stringNumber.startsWith("+") || stringNumber.startsWith("-")) {
            if (stringNumber.length() < TWO_INT_B) {
                return null;
            }
        }

        if (numberPattern == null) {
            numberPattern = Pattern.compile("");
        }

        boolean matched = numberPattern.matcher(stringNumber).find();
        if (matched) {
            bigDecimalNumber = new BigDecimal(stringNumber);
        }

        return bigDecimalNumber;
    }

    /**
     * Builds the callout bubble and places it by one of three rules: a fixed screen point attaches
     * it now at that point and hides it during map moves; display "always" attaches it now at the
     * marker coordinate; otherwise it waits in infoWindowViews for a marker tap. In every case
     * clearAll can remove it.
     */
    private void addMarkerCallOut(MarkerOption markerOption, float bottomHeight, LatLng latLng, android.graphics.Point point, String display) {
        MarkerCallOut callOut = markerOption.getCallOut();
        String markerId = CanvasResultHelper.getStringValue(markerOption.getId(), null);
        View infoContent = buildCallOutView(callOut, markerId, bottomHeight);
        if (infoContent == null) {
            return;
        }
        MapViewLayoutParams lp = null;

        if (point != null) {
            lp = buildLayoutParams(null, point, infoContent, 1);
            mapView.addView(infoContent, lp);
            moveHiddenViews.add(infoContent);
            allOverlayViews.add(infoContent);
        } else if ("always".equalsIgnoreCase(display)) {
            lp = buildLayoutParams(latLng, null, infoContent, 1);
            mapView.addView(infoContent, lp);
            allOverlayViews.add(infoContent);
        } else {
            infoWindowViews.add(infoContent);
            allOverlayViews.add(infoContent);
        }
    }

    private void addMarkerTitle(String title, float bottomHeight, String markerId, android.graphics.Point point) {
        // 如果不设置title，则不显示
        if (TextUtils.isEmpty(title) || context == null) {
            return;
        }

        // Builds a plain black title bubble whose bottom padding is the icon height plus 20 px,
        // e.g. 30 + 20 = 50. The text view carries the marker id, which restoreMarkerViews matches
        // on.
        HashMap<String, Object> propMap = new HashMap<>(ONE_INT);
        propMap.put("markerHeight", bottomHeight);
        FrameLayout baseLayout = new MarkerBubbleView(context, propMap);
        baseLayout.setPadding(ZERO_INT_A, ZERO_INT_B, ZERO_INT_A, (int) (bottomHeight + TWENTY_INT));
        TextView titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_FONT_SIZE);
        titleTv.setText(title);
        if (markerId != null) {
            titleTv.setTag(markerId);
        }
        titleTv.setTextColor(Color.BLACK);
        baseLayout.addView(titleTv);
        // Only geo-anchored markers keep the title; for a marker with a fixed screen point the
        // bubble is built but never stored or attached.
        if (point == null) {
            infoWindowViews.add(baseLayout);
            allOverlayViews.add(baseLayout);
        }
    }

    /**
     * Builds a label view with text, padding, alignment, border and background, and places it
     * relative to the marker, offset by the label's anchorX and anchorY. Labels are only attached
     * once the map view has a size; a click reports the marker id through onLabelTap.
     */
    private void addMarkerLabel(MarkerOption markerOption, android.graphics.Point point, String markerId) {
        MarkerLabel label = markerOption.getLabel();
        if (label == null) {
            return;
        }

        String content = label.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        float fontSize = parseDimen(label.getFontSize(), DEFAULT_FONT_SIZE);

        RelativeLayout baseLayout = new RelativeLayout(context);
        TextView titleTv = new TextView(context);
        baseLayout.addView(titleTv);

        titleTv.setText(content);

        fontSize = fontSize <= 0 ? DEFAULT_FONT_SIZE : fontSize;
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        titleTv.setTextColor(parseColor(label.getColor(), ""));

        // Padding is applied only when parsePadding yields exactly four values.
        int[] padding = BaiduMapUtils.parsePadding(label.getPadding());
        if (padding.length == 4) {
            titleTv.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }

        titleTv.setEllipsize(TextUtils.TruncateAt.END);

        titleTv.setGravity(parseGravity(label.getTextAlign()) | Gravity.CENTER_VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        // The border is drawn only when it is at least 1 px wide after parsing; the default width
        // is 3.
        float borderWidth = parseDimen(label.getBorderWidth(), DEFAULT_STROKE_WIDTH);
        if (borderWidth >= 1) {
            drawable.setStroke((int) borderWidth, parseColor(label.getBorderColor(), ""));
        }
        drawable.setColor(parseColor(label.getBackgroundColor(), ""));

        float borderRadius = parseDimen(label.getBorderRadius(), ZERO_FLOAT_A);
        borderRadius = borderRadius < 0 ? ZERO_FLOAT_A : borderRadius;
        drawable.setCornerRadius(borderRadius);

        baseLayout.setBackground(drawable);

        int mapViewWidth = mapView.getWidth();
        int mapViewHeigh = mapView.getHeight();
        LatLngBounds curLatLngBounds = baiduMap.getMapStatus().bound;
        LatLng minLatLng = curLatLngBounds.northeast;
        LatLng maixLatLng = curLatLngBounds.southwest;
        double minDegreeLatd = minLatLng.latitude - maixLatLng.latitude;
        double maxDegreeLogd = minLatLng.longitude - maixLatLng.longitude;
        float anchorX = parseDimen(label.getAnchorX(), ZERO_FLOAT_A);
        float anchorY = parseDimen(label.getAnchorY(), ZERO_FLOAT_B);
        // Returns before attaching when the map view has no size yet, since the pixel-to-degree
        // conversion below divides by it.
        if (mapViewWidth == 0 || mapViewHeigh == 0) {
            return;
        }
        LatLng latLng = null;
        MapViewLayoutParams tempLP = null;
        if (point != null) {
            // For screen-pinned markers the label point is recomputed with the anchor offsets
            // added; if that yields no point the label is not attached.
            point = computeOffsetPoint(markerOption, anchorX, anchorY);
            if (point != null) {
                tempLP = buildLayoutParams(null, point, baseLayout, 2);
                mapView.addView(baseLayout, tempLP);
                labelViews.add(baseLayout);
            }
        } else {
            // Pixel offsets become degrees using the visible span per pixel. Example: a 0.1 degree
            // longitude span on a 1000 px wide view makes anchorX 100 add 0.01 degrees; a 0.08
            // degree latitude span on 800 px makes anchorY 80 add 0.008 degrees to latitude.
            latLng = new LatLng(markerOption.getLatnum() + anchorY * (minDegreeLatd / mapViewHeigh),
                markerOption.getLongnum() + anchorX * (maxDegreeLogd / mapViewWidth));
            tempLP = buildLayoutParams(latLng, null, baseLayout, 2);
            mapView.addView(baseLayout, tempLP);
            labelViews.add(baseLayout);
        }

        if (markerId != null) {
            baseLayout.setTag(markerId);
        }

        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClient != null) {
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        mapClient.onLabelTap((String) tag);
                    }
                }
            }
        });
    }

    /**
     * Picks a screen point for a marker, preferring the offset coordinates and falling back to the
     * row coordinates per axis, then adds the anchor. Returns null when neither pair is fully
     * positive or when a resulting coordinate isn't positive.
     */
    private android.graphics.Point computeOffsetPoint(MarkerOption markerOption, float anchorX, float anchorY) {
        int servicePointX = markerOption.getOffsetX();
        int servicePointY = markerOption.getOffsetY();
        int layoutX = markerOption.getRowX();
        int layoutY = markerOption.getRowY();
        android.graphics.Point point = null;
        if ((servicePointX <= 0 || servicePointY <= 0) && (layoutX <= 0 || layoutY <= 0)) {
            return null;
        }

        // Example: offsets (0, 30), row values (40, 50), anchor (0, 0): the offset pair isn't
        // fully positive but the row pair is, so x falls back to 40 and y keeps 30, giving (40,
        // 30).
        servicePointX = (int) ((servicePointX <= ZERO_INT_A ? layoutX : servicePointX) + anchorX);
        servicePointY = (int) ((servicePointY <= ZERO_INT_A ? layoutY : servicePointY) + anchorY);
        if (servicePointX <= 0 || servicePointY <= 0) {
            return null;
        }
        point = new android.graphics.Point();
        point.set(servicePointX, servicePointY);
        return point;
    }

    /**
     * Scales the bitmap to the requested control size, positions it with layoutControl, tags it
     * with the control id and attaches it to the map view; taps report the id through onControlTap
     * when the view is clickable.
     */
    private void addControlImage(Bitmap bitmap, ControlsPosition position, String controlId, boolean clickable) {
        if (bitmap == null) {
            return;
        }

        MapViewLayoutParams.Builder lpBuilder = new MapViewLayoutParams.Builder();
        lpBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);

        if (position == null) {
            position = new ControlsPosition();
        }
        int width = parseDimenInt(position.getWidth(), 0);
        int height = parseDimenInt(position.getHeight(), 0);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // A missing or non-positive size uses the bitmap's own pixels, giving a scale of 1.
        width = width <= 0 ? bitmapWidth : width;
        height = height <= 0 ? bitmapHeight : height;

        ImageView view = new ImageView(context);
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) bitmapWidth, height / (float) bitmapHeight);

        try {
            // If scaling throws, the original bitmap is shown while the layout still uses the
            // requested size.
            bitmap = Bitmap.createBitmap(bitmap, ZERO_INT_A, ZERO_INT_B, bitmapWidth, bitmapHeight, matrix, true);
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "create bitmap fail exception");
        } catch (Error error) {
            FastAppLog.error(LOG_TAG, "create bitmap fail error");
        }

        view.setImageBitmap(bitmap);

        lpBuilder.width(width);
        lpBuilder.height(height);
        layoutControl(position, lpBuilder, width, height);

        MapViewLayoutParams lp = lpBuilder.build();
        imageViews.add(view);
        if (controlId != null) {
            view.setTag(controlId);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClient == null) {
                    return;
                }
                if (v.getTag() == null) {
                    return;
                }
                if ((v.getTag() instanceof String)) {
                    mapClient.onControlTap(IntentUtils.safeCast(v.getTag(), String.class, false));
                }
            }
        });
        view.setClickable(clickable);
        mapView.addView(view, lp);
    }

    /**
     * Converts left, right, top and bottom pixel offsets into an absolute point. Setting both
     * sides of an axis, or any negative value, puts the control at (0, 0). Right and bottom
     * offsets are measured from the map view's far edge minus the control size.
     */
    private void layoutControl(ControlsPosition position, MapViewLayoutParams.Builder lpBuilder, int width, int height) {
        int absoluteleft = parseDimenInt(position.getLeft(), 0);
        int absoluteright = parseDimenInt(position.getRight(), 0);
        int absoluteTop = parseDimenInt(position.getTop(), 0);
        int absoluteBottom = parseDimenInt(position.getBottom(), 0);

        boolean error = false;
        // 左右或上下不能同时设置
        if ((absoluteleft != 0 && absoluteright != 0) || (absoluteTop != 0 && absoluteBottom != 0)) {
            error = true;
        }

        // 各方向的值不能为负数
        if (!error && !(absoluteleft >= 0 && absoluteright >= 0 && absoluteTop >= 0 && absoluteBottom >= 0)) {
            error = true;
        }

        if (error) {
            lpBuilder.point(new android.graphics.Point(0, 0));
            lpBuilder.align(1, 8);
            return;
        }

        // Example: right 20, bottom 30, control 50x40 on a 1000x800 view: offsets become -20 and
        // -30, deltas 950 and 760, so the point is (930, 730). With no offsets at all the point is
        // (0, 0).
        int relativeLeftOffset = absoluteleft != 0 ? absoluteleft : -absoluteright;
        int relativeRightOffset = absoluteTop != 0 ? absoluteTop : -absoluteBottom;

        int mapViewWidth = mapView.getWidth();
        int mapViewHeight = mapView.getHeight();
        int deltaX = absoluteleft == 0 && relativeLeftOffset != 0 ? mapViewWidth - width : 0;
        int deltaY = absoluteTop == 0 && relativeRightOffset != 0 ? mapViewHeight - height : 0;
        lpBuilder.point(new android.graphics.Point(relativeLeftOffset + deltaX, relativeRightOffset + deltaY));
        lpBuilder.align(1, 8);

    }

    /**
     * Attaches the tap-to-show bubble whose text view carries this marker id, at the marker's
     * position. Callouts shown "always" are skipped, and finding the bubble already attached ends
     * the method. Matching ignores case, unlike findMarkerById.
     */
    private void restoreMarkerViews(String markerId, String display, LatLng latLng) {
        if ("always".equalsIgnoreCase(display)) {
            return;
        }

        if (latLng == null) {
            return;
        }
        for (View view : infoWindowViews) {
            boolean result = false;
            View titleTextView = null;
            if (view instanceof MarkerBubbleView) {
                MarkerBubbleView baseLayout = (MarkerBubbleView) view;
                // Title and callout bubbles each hold exactly one child text view tagged with the
                // marker id.
                if (baseLayout.getChildCount() == 1) {
                    titleTextView = baseLayout.getChildAt(0);
                }
            }

            if (titleTextView == null) {
                continue;
            }

            if (titleTextView.getTag() == null || !(titleTextView.getTag() instanceof String)) {
                continue;
            }
            result = IntentUtils.safeCast(titleTextView.getTag(), String.class, false)
                    .equalsIgnoreCase(markerId);

            if (!result) {
                continue;
            }

            // 判断是否已经在mapView中添加了该infoContent
            for (int i = 0; i < mapView.getChildCount(); i++) {
                if (mapView.getChildAt(i) == view) {
                    return;
                }
            }

            view.setVisibility(View.VISIBLE);

            MapViewLayoutParams lp = null;

            lp = buildLayoutParams(latLng, null, view, 1);
            mapView.addView(view, lp);
        }
    }

    /**
     * Builds SDK layout params in absolute mode at a screen point, or in map mode at a coordinate
     * when point is null. Type 2 (labels) uses alignment 1 and 8, every other type 4 and 16; the
     * size comes from the view's current width and height.
     */
    private MapViewLayoutParams buildLayoutParams(LatLng latLng, android.graphics.Point point, View infoContent, int type) {
        MapViewLayoutParams.Builder lpBuilder = new MapViewLayoutParams.Builder();
        int verGravity = 4;
        int horiGravity = 16;
        if (type == 2) {
            verGravity = 1;
            horiGravity = 8;
        }
        MapViewLayoutParams lp = null;
        if (point != null) {
            lp = lpBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode).point(point)
                    .align(verGravity, horiGravity)
                    .width(infoContent.getWidth())
                    .height(infoContent.getHeight()).build();
        } else {
            lp = lpBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(latLng)
                    .align(verGravity, horiGravity)
                    .width(infoContent.getWidth())
                    .height(infoContent.getHeight()).build();
        }
        return lp;
    }

    /**
     * Empty input gives the colour of the default literal; otherwise the trimmed text is parsed
     * with that colour as fallback.
     */
    private int parseColor(String colorStr, String defaultColorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return CanvasResultHelper.getColorValue((Object) defaultColorStr);
        }
        colorStr = colorStr.trim();
        return CanvasResultHelper.getColorOrDefault(colorStr, CanvasResultHelper.getColorValue((Object) defaultColorStr));
    }

    /**
     * Builds a callout bubble from the style fields; returns null when there is no callout, no
     * content or no context. HTML is rendered only when convertHtml is set and the content
     * contains "<html>". The text view carries the marker id so restoreMarkerViews can match it
     * and taps reach onCalloutTap.
     */
    private View buildCallOutView(MarkerCallOut callOut, String markerId, float bottomHeight) {
        if (callOut == null) {
            return null;
        }
        String content = callOut.getContent();
        if (TextUtils.isEmpty(content) || context == null) {
            return null;
        }

        int bgColor = parseColor(callOut.getBackgroundColor(), "");
        float borderRadius = parseDimen(callOut.getBorderRadius(), ZERO_FLOAT_A);
        float borderWidth = parseDimen(callOut.getBorderWidth(), DEFAULT_STROKE_WIDTH);
        HashMap<String, Object> propMap = new HashMap<>();
        propMap.put("borderRadius", borderRadius);
        propMap.put("borderWidth", borderWidth);
        propMap.put("borderColor", parseColor(callOut.getBorderColor(), ""));
        propMap.put("backGroundColor", bgColor);
        propMap.put("markerHeight", bottomHeight);

        FrameLayout baseLayout = new MarkerBubbleView(context, propMap);

        TextView contentTv = new TextView(context);
        if (callOut.getConvertHtml() && content.contains("<html>")) {
            contentTv.setText(Html.fromHtml(content));
        } else {
            contentTv.setText(content);
        }
        float fontSize = parseDimen(callOut.getFontSize(), DEFAULT_FONT_SIZE);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize <= 0 ? DEFAULT_FONT_SIZE : fontSize);
        // Padding equals the border width on three sides and the anchored icon height plus 20 at
        // the bottom; e.g. border 3 and height 30 give (3, 3, 3, 50).
        baseLayout.setPadding((int) borderWidth, (int) borderWidth, (int) borderWidth, (int) (bottomHeight + TWENTY_INT));
        contentTv.setTextColor(parseColor(callOut.getColor(), ""));
        int[] padding = BaiduMapUtils.parsePadding(callOut.getPadding());
        if (padding.length == 4) {
            contentTv.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
        contentTv.setGravity(parseGravity(callOut.getTextAlign()) | Gravity.CENTER_VERTICAL);

        if (markerId != null) {
            contentTv.setTag(markerId);
        }
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClient != null) {
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        mapClient.onCalloutTap(IntentUtils.safeCast(v.getTag(), String.class, false));
                    }
                }
            }
        });
        contentTv.setClickable(true);

        baseLayout.addView(contentTv);
        return baseLayout;
    }

    /**
     * Returns ERROR for a missing option or missing points, otherwise the result of fitting the
     * points with the option's padding.
     */
    @Override
    public ResultStatus includePoints(IncludePointsOption option) {
        if ((option == null) || option.getPoints() == null || option.getPoints().size() == 0) {
            return ResultStatus.ERROR;
        }

        return includePoints(option.getPoints(), option.getPadding());

    }

    /**
     * Animates a marker in a straight line from its position to the destination over the given
     * duration, setting a fixed rotation every frame: the move bearing when autoRotate is true,
     * otherwise the normalized target angle. Returns ERROR when the map, param, destination or
     * marker is missing.
     */
    @Override
    public ResultStatus translateMarker2(final MarkerTranslateParam param, @Nullable final JSCallback callback) {
        if (!ensureMapInitialized() || param == null) {
            FastAppLog.error(LOG_TAG, "translateMarker() ERROR1");
            return ResultStatus.ERROR;
        }
        final Point destination = param.getDestination();
        if (destination == null) {
            FastAppLog.error(LOG_TAG, "translateMarker() ERROR2");
            return ResultStatus.ERROR;
        }
        LatLng latLng = toConvertedLatLng(destination);
        final Marker marker;
        if ((marker = findMarkerById(param)) == null) {
            FastAppLog.error(LOG_TAG, "translateMarker() ERROR3");
            return ResultStatus.ERROR;
        }
        LatLng startLatLng = marker.getPosition();
        final double startLatitude = startLatLng.latitude;
        final double startLongitude = startLatLng.longitude;
        // Example: from (30, 120) to (31, 121) gives deltas 1 and 1, a bearing of 45, and position
        // (30.5, 120.5) at half the animation.
        double degreeLatd = latLng.latitude - startLatitude;
        double degreeLongd = latLng.longitude - startLongitude;

        float markerRotate = marker.getRotate();
        final float bearing = computeBearing(degreeLatd, degreeLongd);
        BigDecimal rotateBigDecimal = parseNumber(param.getRotate());
        float rotateTemp = rotateBigDecimal == null ? 0 : rotateBigDecimal.floatValue();
        final float targetRotate = normalizeAngle(rotateTemp);

        final ValueAnimator moveAnim = ValueAnimator.ofFloat(0.0f, 1.0f);

        BigDecimal durationBigDecimal = parseNumber(param.getDuration());
        // A missing or unparsable duration gives 1000 ms; fractional values are truncated by
        // longValue.
        long duration = durationBigDecimal != null ? durationBigDecimal.longValue() : 1000;
        final boolean autoRotate = CanvasResultHelper.getBooleanValue(param.getAutoRotate(), "false");
        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // animation.getAnimatedFraction()返回的是一个百分比，值是0.0到1.0之间
                float percent = animation.getAnimatedFraction();
                if (autoRotate) {
                    marker.setRotate(bearing);
                } else {
                    marker.setRotate(targetRotate);
                }
                double currentLatitude = startLatitude + percent * degreeLatd;
                double currentLongitude = startLongitude + percent * degreeLongd;
                LatLng currentLocation = new LatLng(currentLatitude, currentLongitude);
                marker.setPosition(currentLocation);
                // The animationEnd callback fires on the frame whose animated value is exactly
                // 1.0, and the callback is kept alive for later use.
                float fraction = (float) animation.getAnimatedValue();
                if (fraction == 1.0 && callback != null) {
                    FastAppLog.error(LOG_TAG, "translateMarker()animationEnd");
                    callback.invokeAndKeepAlive(Result.builder().call("animationEnd").data());
                }
            }
        });
        moveAnim.start();
        return ResultStatus.SUCCESS;

    }

    /**
     * 在地图所有覆盖物中根据ID查找指定ID的Marker对象
     * 可能为null
     */
    @Nullable
    private Marker findMarkerById(MarkerTranslateParam param) {
        String markerId = CanvasResultHelper.getStringValue(param.getMarkerId(), null);
        if (markerId == null || overlays == null || overlays.isEmpty()) {
            return null;
        }

        Marker markerReturn = null;
        String s = null;
        Bundle bundle = null;
        // Linear scan of the marker overlays; the first whose extra bundle holds an equal markerId
        // (case-sensitive) wins.
        for (Overlay overlay : overlays) {
            bundle = overlay == null ? null : overlay.getExtraInfo();
            s = bundle == null ? null
                    : bundle.containsKey("markerId") ? bundle.getString("markerId") : null;
            if (overlay != null && markerId.equals(s)) {
                markerReturn = (Marker) overlay;
                break;
            }
        }

        return markerReturn;
    }

    /**
     * Fits the camera to the non-null points. An unmeasured map stores the bounds for onMapLoaded
     * and still returns SUCCESS. With padding, the SDK is given the inner size and the centre of
     * the padded area.
     */
    private ResultStatus includePoints(List<Point> points, String padding) {
        if (!ensureMapInitialized()) {
            return ResultStatus.ERROR;
        }
        if (points == null || points.size() == 0) {
            return ResultStatus.ERROR;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Point point : points) {
            if (point == null) {
                continue;
            }

            builder.include(toConvertedLatLng(point));
        }
        final LatLngBounds bounds = builder.build();
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            pendingBounds = bounds;
            return ResultStatus.SUCCESS;
        }
        MapStatusUpdate update = null;
        if (TextUtils.isEmpty(padding)) {
            update = MapStatusUpdateFactory.newLatLngBounds(bounds);
        } else {
            int[] paddings = BaiduMapUtils.parsePadding(padding);
            int measuredWidth = mapView.getWidth();
            int measuredHeight = mapView.getHeight();
            // parsePadding must return at least four values, read as left, top, right, bottom.
            // Example: view 1000x800 with padding 100, 50, 300, 150 gives an inner size of 600x600
            // and centre (500 - 100, 400 - 50) = (400, 350).
            int widthLimit = measuredWidth - paddings[0] - paddings[2];
            int heightLimit = measuredHeight - paddings[1] - paddings[3];

            // Padding that leaves no room falls back to fitting without padding.
            if (widthLimit > 0 && heightLimit > 0) {
                update = MapStatusUpdateFactory.newLatLngBounds(bounds, widthLimit, heightLimit,
                        measuredWidth / 2 - (paddings[2] - paddings[0]) / 2,
                        measuredHeight / 2 - (paddings[3] - paddings[1]) / 2);
            } else {
                update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            }
        }

        baiduMap.setMapStatus(update);
        // The cached zoom is refreshed right after the update request.
        zoomLevel = baiduMap.getMapStatus().zoom;
        return MapAdaptor.ResultStatus.SUCCESS;
    }

    /**
     * Strips the suffix and converts to pixels through getDimensionPx, with defaultValue for
     * missing input.
     */
    private float parseDimen(String dimen, float defaultValue) {
        dimen = stripSuffix(dimen);
        return CanvasResultHelper.getDimensionPx(getContext(), dimen, defaultValue);
    }

    /**
     * Integer form of parseDimen, rounded; e.g. 2.4 gives 2.
     */
    private int parseDimenInt(String dimen, int defaultValue) {
        dimen = stripSuffix(dimen);
        float scaledValue = CanvasResultHelper.getDimensionPx(getContext(), dimen, defaultValue);
        return Math.round(scaledValue);
    }

    /**
     * Maps an angle into the SDK's mirrored rotation: positive remainders give 360 minus the
     * remainder and negative ones their absolute value. Examples: 90 gives 270, 450 gives 270, -90
     * gives 90, 0 gives 360.
     */
    private float normalizeAngle(float angle) {
        float angleT = angle % 360.0f;
        if (angleT < 0) {
            return 0.0f - angleT;
        }
        return 360.0f - angleT;
    }

    /**
     * Glide is bound to this view's lifecycle; hardware bitmaps are disallowed so the result can
     * be copied, scaled and drawn into software canvases.
     */
    private void loadImageInto(String iconPath, SimpleTarget<Bitmap> simpleTarget) {
        Glide.with(this)
            .setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
            .asBitmap().load(iconPath)
            .into(simpleTarget);
    }

    /**
     * Sends indoormodechange with isEnter and an indoorInfo object; leaving indoor mode, or
     * entering without info, sends empty strings for every field.
     */
    private void fireIndoorModeEvent(boolean isIndoorMode, MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("isEnter", isIndoorMode);
        JSONObject indoorInfoObj = new JSONObject();
        if (isIndoorMode && mapBaseIndoorMapInfo != null) {
            try {
                indoorInfoObj.put("curFloor", mapBaseIndoorMapInfo.getCurFloor());
                indoorInfoObj.put("", mapBaseIndoorMapInfo.getID());
                indoorInfoObj.put("floorNames", mapBaseIndoorMapInfo.getFloors());
            } catch (JSONException e) {
                FastAppLog.error(LOG_TAG, "fireEventForIndoorMap JSONException");
            }
        } else {
            try {
                indoorInfoObj.put("curFloor", "");
                indoorInfoObj.put("", "");
                indoorInfoObj.put("floorNames", "");
            } catch (JSONException e) {
                FastAppLog.error(LOG_TAG, "fireEventForIndoorMap JSONException");
            }
        }
        paramsMap.put("indoorInfo", indoorInfoObj);
        getComponent().fireEvent("indoormodechange", paramsMap);
    }

    /**
     * Switches the indoor floor and reports SWITCH_OK as success and each error as a failure with
     * codes 1 to 4; any other result, or a missing map, produces no callback.
     */
    @Override
    public void invokeJsMethod(String floorName, String focusedID, JSCallback callback) {
        if (baiduMap != null) {
            MapBaseIndoorMapInfo.SwitchFloorError result = baiduMap.switchBaseIndoorMapFloor(floorName, focusedID);
            switch (result) {
                case SWITCH_OK:
                    callback.invoke(Result.builder().success());
                    break;
                case FLOOR_INFO_ERROR:
                    callback.invoke(Result.builder().fail("floor info error", 1));
                    break;
                case FLOOR_OVERLFLOW:
                    callback.invoke(Result.builder().fail("floor overflow", 2));
                    break;
                case FOCUSED_ID_ERROR:
                    callback.invoke(Result.builder().fail("focused ID error", 3));
                    break;
                case SWITCH_ERROR:
                    callback.invoke(Result.builder().fail("switch error", 4));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        // 不做任何处理
    }

    /**
     * Enables or disables overlooking gestures through UiSettings.
     */
    @Override
    public void setZoomEnabled(boolean zoomEnabled) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(zoomEnabled);
        }
    }

    /**
     * The component host embeds this FrameLayout itself.
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * The two-argument onMapStatusChangeStart is the one this class handles; this overload does
     * nothing.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * Reports an end event naming the cause from regionChangeType: 0 and 4 give update, 1 drag, 2
     * scale, 3 rotate, anything else (including the initial -1) unknown; the detail carries the
     * SDK rotate value. Skipped when there is no client or no visible bounds.
     */
    private void fireMapStatusEnd(MapStatus mapStatus) {
        if (mapClient == null || mapStatus == null || mapStatus.bound == null) {
            return;
        }

        JSONObject ret = new JSONObject();
        ret.put("type", "end");
        if (regionChangeType == 0) {
            ret.put("causeBy", "update");
        } else if (regionChangeType == 1) {
            ret.put("causeBy", "drag");
        } else if (regionChangeType == 2) {
            ret.put("causeBy", "scale");
        } else if (regionChangeType == 3) {
            ret.put("causeBy", "rotate");
        } else if (regionChangeType == 4) {
            ret.put("causeBy", "update");
        } else {
            ret.put("causeBy", "unknown");
        }
        JSONObject detail = new JSONObject();
        detail.put("rotate", mapStatus.rotate);
        ret.put("detail", detail);

        mapClient.onRegionChange(ret);
    }

    /**
     * Reports a begin event: REASON_GESTURE gives gesture, REASON_UPDATE update, and any other
     * value unknow.
     */
    private void fireMapStatusBegin(int reason) {
        if (mapClient == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("type", "begin");
        switch (reason) {
            case REASON_GESTURE:
                data.put("causeBy", "gesture");
                break;
            case REASON_UPDATE:
                data.put("causeBy", "update");
                break;
            default:
                data.put("causeBy", "unknow");
                break;
        }
        mapClient.onRegionChange(data);
    }
}
// CHECKSTYLE:ON
