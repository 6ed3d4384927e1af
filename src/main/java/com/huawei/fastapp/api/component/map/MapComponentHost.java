/*
 * Hosts a native map view for a Weex map component. setProperty routes each attribute key to a
 * setter, which parses the string or JSON value and forwards it to a MapApi adaptor. Adaptor
 * callbacks come back through the MapEventListener overrides and are re-fired as component events
 * with small map payloads. Showing the user's location runs a chain of checks in
 * refreshMyLocation: page-level permission, then system location service, then Android runtime
 * permissions, with guide dialogs shown on denial. The adaptor, the last include points, the
 * stored center strings and a pending-request counter are shared state; destroy nulls the adaptor,
 * after which each adaptor-bound call returns without effect.
 */
package com.huawei.fastapp.api.component.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.d.LocationGuideHelper;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PermissionCallback so the page-level DynamicPermissionManager can report its result
 * back through onRequestDynamicPermissionResult, which re-runs refreshMyLocation.
 */
public class MapComponentHost extends MapEventListener implements PermissionCallback {
    private static final float DEFAULT_ROTATE = 0.0f;
    private static final float MIN_ROTATE = 0.0f;
    /**
     * Zoom bounds shared by applyScale and setZoomRange; MAX_INDOOR_SCALE is only consulted by
     * applyScale, as the upper clamp when the MAX_SCALE branch is not taken.
     */
    private static final float MIN_SCALE = 4.0f;
    private static final float MAX_SCALE = 20.0f;
    private static final float MAX_INDOOR_SCALE = 22;
    private static final float MAX_ROTATE = 360.0f;
    private static final float DEFAULT_SCALE = 11f;
    private static final int MIN_LATITUDE = -90;
    private static final int MAX_LATITUDE = 90;
    private static final int MAX_LONGITUDE = 180;
    private static final int MIN_LONGITUDE = -180;
    private static final String LONGITUDE_KEY = "longitude";
    private static final String LATITUDE_KEY = "latitude";
    private static final String POI_ID_KEY = "poiId";
    private static final String POI_NAME_KEY = "poiName";
    private static final String TAG = MapComponentHost.class.getSimpleName();
    private static final String RESULT_KEY = "result";
    private static final String DATA_KEY = "data";
    private static final String NO_PERMISSION = "no_permission";
    private static final String SYSTEM_LOCATION_UNABLE = "system_location_unable";
    private static final String FAILED = "failed";
    /**
     * Tolerance for comparing coordinates in isSamePoints: values differing by at most 1e-8
     * degrees count as equal.
     */
    private static final double COORD_EPSILON = 1e-8;
    /**
     * Request code that permissionCallback accepts; results arriving with any other code are
     * ignored there.
     */
    private static final int REQUEST_DYNAMIC_PERMISSION_MAP_FINE_LOCATION = 22;
    /**
     * Last requested location display state and animation choice, kept so an asynchronous
     * permission result can re-apply them.
     */
    private boolean showMyLocation = false;
    private boolean animate = false;
    /**
     * Number of runtime permission requests still awaiting a result; requestLocationPermission
     * shows no guide while it is above zero.
     */
    private int permissionRequestCount = 0;
    /**
     * Raw center strings, kept separately because latitude and longitude arrive as separate
     * properties; updateCenter waits until both are set.
     */
    private String latitude;
    private String longitude;
    private DynamicPermissionManager locationPermission;
    private MapApi mapAdaptor;
    private LocationManager locationManager;
    /**
     * Include points last sent to the adaptor, used by setIncludePoints to skip resending an
     * identical set; fitIncludePoints also writes it.
     */
    private List<Point> points;
    private WXMap component;
    private PermissionResultCallback permissionCallback;
    // 定位权限不足弹框
    private LocationGuideHelper permissionGuideHelper;

    /**
     * Guide dialogs are created lazily on first need, reused afterwards, and dismissed and dropped
     * in destroy.
     */
    private PermissionGuideDialog fineLocationGuide;
    private PermissionGuideDialog coarseLocationGuide;
    private Context context;

    private WXSDKInstance instance;

    public MapComponentHost(Context context, MapProvider mapProvider, WXMap component, WXSDKInstance instance) {
        // Built before initialize runs, because initialize registers this callback with the
        // component.
        permissionCallback = new PermissionResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] stringArray, @NonNull int[] intArray) {
                if (requestCode != REQUEST_DYNAMIC_PERMISSION_MAP_FINE_LOCATION) {
                    return;
                }
                // Decremented before the guide check so requestLocationPermission sees this
                // request as finished; with two overlapping requests, the first result only lowers
                // the count from 2 to 1 and shows no guide.
                increaseRequestCount(-1);
                // Only the first grant is checked; requestLocationPermissionWithCode lists
                // ACCESS_FINE_LOCATION first, so that is the one examined.
                if (stringArray.length > 0 && intArray[0] == PackageManager.PERMISSION_GRANTED) {
                    // mapAdaptor 可能为空，因此作此判断以免报空指针异常
                    if (mapAdaptor != null) {
                        // Re-applies the stored flags, so a grant after locate() keeps its
                        // animate=true setting.
                        mapAdaptor.setGestures(showMyLocation, animate);
                    }
                } else {
                    // 定位权限被拒绝了，显示权限引导
                    requestLocationPermission();
                }
            }
        };

        this.context = context;
        this.instance = instance;
        this.component = component;

        // LIMAN, LIMANINDOOR and TENGXUN create no adaptor, so initialize returns early,
        // getMapView returns null, and each adaptor-bound method returns without effect.
        switch (mapProvider) {
        case GAODE:
            mapAdaptor = new MapLayout(context, instance);
            break;
        case LIMAN:
            break;
        case LIMANINDOOR:
            break;
        case BAIDU:
            mapAdaptor = new MapLayout(context, instance);
            break;
        case TENGXUN:
            break;
        default:
            mapAdaptor = new MapLayout(context, instance);
        }

        initialize();
    }

    private void setShowCompass(boolean isCompassEnable) {
        if (mapAdaptor != null) {
            mapAdaptor.setBuildingsEnabled(isCompassEnable);
        }
    }

    /**
     * set controls on the map
     */
    private void setControls(String json) {
        if (mapAdaptor == null) {
            return;
        }

        // pause() runs before the empty check, so even an empty or null value performs it; only a
        // non-empty parsed list adds controls.
        mapAdaptor.pause();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<Controls> controls = WXJsonUtils.getList(json, Controls.class);
        if (controls != null && controls.size() > 0) {
            mapAdaptor.addControls(controls);
        }
    }

    /**
     * 是否已经有了权限 true 有了  false 没有权限
     */
    private boolean hasLocationPermission() {
        // pageId stays null when the instance is not a FastSDKInstance, and is then passed as null
        // to checkPermission.
        String pageId = null;
        if (this.instance instanceof FastSDKInstance) {
            pageId = ((FastSDKInstance) instance).getPageState().getPageId();
        }

        // The manager is created lazily and reused; it is also what requestFineLocationPermission
        // relies on, so this method has to run first.
        if (locationPermission == null && context != null) {
            locationPermission = new DynamicPermissionManager(context);
        }

        // Returns false when no context was given, since no manager can then be built.
        return locationPermission != null && locationPermission.checkPermission(pageId, "ACCESS_FINE_LOCATION");
    }

    private void showLocationServiceGuide() {
        // Shown only for an Activity context and only when the helper reports that the location
        // service guide is needed.
        if (context instanceof Activity && getPermissionGuideHelper().needLocationServiceGuide(context)) {
            if (fineLocationGuide == null) {
                fineLocationGuide = getPermissionGuideHelper().createLocationServiceGuide((Activity) context);
            }
            if (fineLocationGuide != null) {
                fineLocationGuide.show();
            }
        }
    }

    private void requestLocationPermission() {
        // 还有未完成的权限申请时不弹框
        if (permissionRequestCount > 0) {
            return;
        }
        // Asks the helper about both fine and coarse location before showing the permission guide.
        if (context instanceof Activity &&
                getPermissionGuideHelper().needPermissionGuide(context, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            if (coarseLocationGuide == null) {
                coarseLocationGuide = getPermissionGuideHelper().createPermissionGuide((Activity) context);
            }
            if (coarseLocationGuide != null) {
                coarseLocationGuide.show();
            }
        }
    }

    private void setCoordType(String param) {
        if (!TextUtils.isEmpty(param) && mapAdaptor != null) {
            mapAdaptor.setCoordType(param);
        }
    }

    private void initialize() {
        if (mapAdaptor == null) {
            return;
        }
        // Registers this host as the adaptor's client so adaptor events reach the MapEventListener
        // overrides below.
        mapAdaptor.setMapAdaptorClient(this);
        // The permission callback is registered only when the component and its instance exist;
        // destroy clears it again with null.
        if (this.component != null && component.getInstance() != null) {
            this.component.registerPermissionCallback(permissionCallback);
            if (mapAdaptor instanceof ComponentHost) {
                ((ComponentHost) mapAdaptor).setComponent(this.component);
            }
        }
    }

    @NonNull
    private LocationGuideHelper getPermissionGuideHelper() {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = new LocationGuideHelper();
        }
        return permissionGuideHelper;
    }

    private void setLocationStrokeColor(String param) {
        if (mapAdaptor != null) {
            mapAdaptor.setLocationStrokeColor(param);
        }
    }

    /**
     * Parses the bearing, falling back to 0 on an unparsable value, then clamps to 0..360. For
     * example "abc" gives 0, "-10" gives 0 and "400" gives 360.
     */
    private void applyRotate(String param) {
        float rotate = DEFAULT_ROTATE;
        if (!TextUtils.isEmpty(param)) {
            try {
                rotate = Float.parseFloat(param);
            } catch (NumberFormatException e) {
                FastAppLog.error("set rotate fail,use default rotate");
            }
        }

        if (rotate < MIN_ROTATE) {
            rotate = MIN_ROTATE;
        }

        if (rotate > MAX_ROTATE) {
            rotate = MAX_ROTATE;
        }
        if (mapAdaptor != null) {
            // Flag 3 is set on the adaptor before the rotation is applied; each region-changing
            // caller here sets its own flag value first.
            mapAdaptor.setRegionChangeFlag(3);
            mapAdaptor.setRotate(rotate);
        }
    }

    /**
     * Parses the zoom, falling back to 11 on an unparsable value, then clamps: below 4 becomes 4.
     * For example "2" gives 4 and "x" gives 11.
     */
    private void applyScale(String param) {
        float scale = DEFAULT_SCALE;

        if (!TextUtils.isEmpty(param)) {
            try {
                scale = Float.parseFloat(param);
            } catch (NumberFormatException e) {
                FastAppLog.error("set scale fail,use default scale");
            }
        }

        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        // Non-indoor maps cap at 20; otherwise the cap is 22. For example 21 stays 21 on an indoor
        // map but becomes 20 on a non-indoor one, and 25 becomes 22 on an indoor map.
        if (scale > MAX_SCALE && mapAdaptor != null && !mapAdaptor.getIndoorMap()) {
            scale = MAX_SCALE;
        } else if (scale > MAX_INDOOR_SCALE) {
            scale = MAX_INDOOR_SCALE;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        if (mapAdaptor != null) {
            mapAdaptor.setRegionChangeFlag(0);
            mapAdaptor.setScale(scale);
        }
    }

    /**
     * Returns null when there is no adaptor or when its view is not a FrameLayout.
     */
    public FrameLayout getMapView() {
        if (mapAdaptor != null) {
            View relativeLayout = mapAdaptor.getView();
            if (relativeLayout instanceof FrameLayout) {
                return (FrameLayout) relativeLayout;
            }
        }
        return null;
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isGranted) {
        // Only a grant re-runs the location chain; a denial leaves the current state as it is.
        if (isGranted) {
            refreshMyLocation(showMyLocation);
        }

    }

    /**
     * Called with +1 when a runtime request starts and -1 when its result arrives.
     */
    private void increaseRequestCount(int dif) {
        permissionRequestCount += dif;
    }

    private void setRotateEnabled(boolean isRotateEnabled) {
        if (mapAdaptor != null) {
            mapAdaptor.setMyLocationEnabled(isRotateEnabled);
        }
    }

    private void setScrollEnabled(boolean isScrollEnabled) {
        if (mapAdaptor != null) {
            mapAdaptor.setSatelliteEnabled(isScrollEnabled);
        }
    }

    private void setZoomEnabled(boolean zoomEnabled) {
        if (mapAdaptor != null) {
            mapAdaptor.setScaleControlEnabled(zoomEnabled);
        }
    }

    /**
     * Nulling the adaptor turns later adaptor-bound calls into no-ops, and unregistering the
     * callback stops permission results from reaching this host.
     */
    public void destroy() {
        if (mapAdaptor != null) {
            FastAppLog.debug("[WXMap] destroy the map");
            mapAdaptor.destroy();
            mapAdaptor = null;
        }

        if (this.component != null) {
            this.component.registerPermissionCallback(null);
        }

        locationManager = null;

        if (fineLocationGuide != null) {
            fineLocationGuide.dismiss();
            fineLocationGuide = null;
        }

        if (coarseLocationGuide != null) {
            coarseLocationGuide.dismiss();
            coarseLocationGuide = null;
        }

    }

    /**
     * Second stage of setProperty: returns false only for keys matched by neither switch. Boolean
     * defaults differ per key: showscale, showzoom and enableoverlooking default to false, the
     * others to true.
     */
    private boolean applyComponentProperty(@NonNull String key, Object param) {
        switch (key) {
        case "showscale":
            setShowScale(WXUtils.getBoolean(param, false));
            break;
        case "showzoom":
            setShowZoom(WXUtils.getBoolean(param, false));
            break;
        case "enablescroll":
            setScrollEnabled(WXUtils.getBoolean(param, true));
            break;
        case "enablezoom":
            setZoomEnabled(WXUtils.getBoolean(param, true));
            break;
        case "enablerotate":
            setRotateEnabled(WXUtils.getBoolean(param, true));
            break;
        case "enableoverlooking":
            setOverlookingEnabled(WXUtils.getBoolean(param, false));
            break;
        case "showcompass":
            setShowCompass(WXUtils.getBoolean(param, true));
            break;
        case "mylocationIconPath":
            setLocationIconPath(WXUtils.getString(param, null));
            break;
        case "mylocationFillColor":
            setLocationFillColor(WXUtils.getString(param, null));
            break;
        case "mylocationStrokeColor":
            setLocationStrokeColor(WXUtils.getString(param, null));
            break;
        case "polygons":
            setPolygons(WXUtils.getString(param, null));
            break;
        default:
            FastAppLog.debug("[WXMap] map component not processed para");
            return false;
        }
        return true;
    }

    /**
     * set marker
     *
     * @param json json
     */
    private void setMarkers(String json) {
        if (mapAdaptor == null) {
            return;
        }

        // 每次处理之前需要清除地图上所有标志
        mapAdaptor.refresh();

        // refresh() above runs even for an empty value, so an empty value only performs that
        // reset.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // A null or empty parsed list adds nothing, leaving the result of the reset in place.
        List<MarkerOption> markerOptions = WXJsonUtils.getList(json, MarkerOption.class);
        if (markerOptions != null && markerOptions.size() > 0) {
            mapAdaptor.addMarkers(markerOptions);
        }

    }

    /**
     * Checks the Android runtime grants for both fine and coarse location; both must be held.
     */
    private boolean checkLocationPermissions() {
        return PermissionUtils.isPermissionGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                &&
                PermissionUtils.isPermissionGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Passes this host as the callback, so the outcome arrives in
     * onRequestDynamicPermissionResult; does nothing if hasLocationPermission never built the
     * manager.
     */
    private void requestFineLocationPermission() {
        if (locationPermission != null) {
            locationPermission.requestPermission(instance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * take snapshot
     *
     * @param callback callback
     */
    public void takeSnapshot(final SnapshotCallback callback) {
        // callback must be non-null; it is wrapped and invoked with the image once the adaptor
        // delivers it. Without an adaptor no callback ever fires.
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.addOverlayListener(
                new SnapshotCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap image) {
                        callback.onSnapshotReady(image);
                    }
                }
        );
    }

    /**
     * set ground overlays
     * @param json
     */
    private void setGroundOverlays(String json) {
        if (mapAdaptor == null) {
            return;
        }
        // 每次处理之前需要清除已有的地面覆盖物
        mapAdaptor.clear();

        // clear() above runs first, so an empty value only performs that reset.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<GroundOverlayParam> groundOverlayParamList = WXJsonUtils.getList(json, GroundOverlayParam.class);
        if (groundOverlayParamList != null && groundOverlayParamList.size() > 0) {
            mapAdaptor.addGroundOverlays(groundOverlayParamList);
        }
    }

    /**
     * set my location icon
     */
    private void setLocationIconPath(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }

        // The path is trimmed before use; empty or null input returns before reaching the adaptor.
        String trimPath = param.trim();
        if (mapAdaptor != null) {
            mapAdaptor.setLocationIconPath(trimPath);
        }
    }

    /**
     * First stage of attribute routing: returns true for keys handled here or in
     * applyComponentProperty, false otherwise. Both "longtitude" and "longitude" set the
     * longitude.
     */
    public boolean setProperty(String key, Object param) {
        switch (key) {
        case "groundoverlays":
            setGroundOverlays(WXUtils.getString(param, null));
            break;
        case "latitude":
            // Each coordinate update re-runs updateCenter with the other coordinate's last stored
            // value.
            latitude = WXUtils.getString(param, null);
            updateCenter();
            break;
        case "longtitude":
        case "longitude":
            longitude = WXUtils.getString(param, null);
            updateCenter();
            break;
        case "showmyLocation":
        case "showmylocation":
            setShowMyLocation(param);
            break;
        case "scale":
            // A missing value falls back to the default scale string, so applyScale applies 11.
            applyScale(WXUtils.getString(param, String.valueOf(DEFAULT_SCALE)));
            break;
        case "markers":
            setMarkers(WXUtils.getString(param, null));
            break;
        case "polylines":
            setPolylines(WXUtils.getString(param, null));
            break;
        case "includepoints":
            setIncludePoints(WXUtils.getString(param, null));
            break;
        case "controls":
            setControls(WXUtils.getString(param, null));
            break;
        case "circles":
            setCircles(WXUtils.getString(param, null));
            break;
        case "rotate":
            FastAppLog.warn("[WXMap] to set rotate property");
            applyRotate(WXUtils.getString(param, String.valueOf(DEFAULT_ROTATE)));
            break;
        case "coordtype":
            FastAppLog.warn("[WXMap] to set baidu map coord type");
            setCoordType(WXUtils.getString(param, null));
            break;
        default:
            return applyComponentProperty(key, param);
        }

        return true;
    }

    /**
     * Returns ERROR for an empty string, a parse failure or a missing adaptor; otherwise returns
     * the adaptor's own status.
     */
    public MapApi.ResultStatus fitIncludePoints(String param) {
        if (TextUtils.isEmpty(param)) {
            return MapApi.ResultStatus.ERROR;
        }

        IncludePointsOption option = null;
        try {
            option = JSON.parseObject(param, IncludePointsOption.class);
        } catch (Exception e) {
            FastAppLog.error("include points parse fail");
        }

        if (mapAdaptor != null && option != null) {
            mapAdaptor.setRegionChangeFlag(2);
            // Without padding the points are cached, so a later includepoints property with the
            // same set is skipped; with padding the cache is cleared, so the next includepoints is
            // always sent.
            if (TextUtils.isEmpty(option.getPadding())) {
                points = option.getPoints();
            } else {
                points = null;
            }
            return mapAdaptor.includePoints(option);
        } else {
            return MapApi.ResultStatus.ERROR;
        }
    }

    public void setLayoutDirection(String layoutDirection) {
        if (mapAdaptor != null) {
            mapAdaptor.setLayoutDirection(layoutDirection);
        }
    }

    public String getCoordType() {
        if (mapAdaptor != null) {
            return mapAdaptor.getCoordType();
        }
        return null;
    }

    /**
     * set include points
     *
     * @param param param
     */
    private void setIncludePoints(String param) {
        if (TextUtils.isEmpty(param) || mapAdaptor == null) {
            return;
        }

        // Only a non-empty parsed list is considered; empty or unparsable input leaves the map and
        // the cache unchanged.
        List<Point> _points = WXJsonUtils.getList(param, Point.class);
        if (_points != null && _points.size() > 0) {
            // Sends the points and updates the cache only when they differ from the last set; for
            // example, resending the same two points in a different order is skipped.
            if (!isSamePoints(_points, points)) {
                mapAdaptor.setRegionChangeFlag(2);
                mapAdaptor.addPoints(_points);
                points = _points;
            }
        }

    }

    /**
     * set circles
     */
    private void setCircles(String json) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.stopLocation();

        // stopLocation() above runs before this check, so an empty value only performs that call.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<CircleOption> circleOptions = WXJsonUtils.getList(json, CircleOption.class);
        if (circleOptions != null && circleOptions.size() > 0) {
            mapAdaptor.addCircles(circleOptions);
        }
    }

    private void setPolygons(String polygonParam) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.clearMarkers();

        // clearMarkers() above runs before this check, so an empty value only performs that call;
        // an empty parsed list also adds nothing.
        if (TextUtils.isEmpty(polygonParam)) {
            return;
        }

        List<PolygonOption> polygonOptionList = WXJsonUtils.getList(polygonParam, PolygonOption.class);
        if (polygonOptionList == null || polygonOptionList.isEmpty()) {
            return;
        }

        mapAdaptor.addPolygons(polygonOptionList);
    }

    private void setLocationFillColor(String param) {
        if (mapAdaptor != null) {
            mapAdaptor.setLocationFillColor(param);
        }
    }

    /**
     * set center
     */
    private void updateCenter() {
        // Applies nothing until both latitude and longitude have been set at least once.
        if (latitude == null || longitude == null) {
            return;
        }

        double lati = 0.0;
        double longi = 0.0;
        boolean isInRange = true;

        // Both values are parsed and range-checked, and every failure is logged. For example
        // latitude "95" with longitude "116" logs the latitude error and skips the move; "abc"
        // fails parsing and skips it too.
        try {
            lati = Double.valueOf(latitude);
            if (lati < MIN_LATITUDE || lati > MAX_LATITUDE) {
                FastAppLog.error("[WXMap] center value not in the range " + "latitude[-90~90]");
                isInRange = false;
            }
            longi = Double.valueOf(longitude);
            if (longi < MIN_LONGITUDE || longi > MAX_LONGITUDE) {
                FastAppLog.error("[WXMap] center value not in the range " + "longitude[-180~180]");
                isInRange = false;
            }
        } catch (NumberFormatException e) {
            isInRange = false;
            FastAppLog.error("set map center fail");
        }
        // The center is set with flag 0 and the false argument.
        if (isInRange && mapAdaptor != null) {
            mapAdaptor.setRegionChangeFlag(0);
            mapAdaptor.setCenter(lati, longi, false);
        }
    }

    /**
     * Unlike the showmylocation property, this turns animation on and sets flag 1 before running
     * the location chain.
     */
    public void locate() {
        if (mapAdaptor != null) {
            showMyLocation = true;
            animate = true;
            mapAdaptor.setRegionChangeFlag(1);
            refreshMyLocation(showMyLocation);
        }
    }

    public float getMapScale() {
        if (mapAdaptor != null) {
            return mapAdaptor.getMapScale();
        }

        // Returns -1 when there is no adaptor, so callers can tell that no scale is available.
        return -1;
    }

    private void setPolylines(String polylines) {
        if (mapAdaptor == null) {
            return;
        }

        mapAdaptor.resume();
        if (TextUtils.isEmpty(polylines)) {
            return;
        }

        List<PolylineOption> polylineOptions = WXJsonUtils.getList(polylines, PolylineOption.class);
        if (polylineOptions != null && polylineOptions.size() > 0) {
            mapAdaptor.addPolylines(polylineOptions);
        }
    }

    public HashMap<String, Point> getRegion() {
        if (mapAdaptor != null) {
            return mapAdaptor.getRegion();
        } else {
            return null;
        }
    }

    private void setShowScale(boolean showScale) {
        if (mapAdaptor != null) {
            mapAdaptor.setOverlookEnabled(showScale);
        }
    }

    private void setShowZoom(boolean isZoomEnable) {
        if (mapAdaptor != null) {
            mapAdaptor.setCompassEnabled(isZoomEnable);
        }
    }

    private void setOverlookingEnabled(boolean trafficEnabled) {
        if (mapAdaptor != null) {
            mapAdaptor.setTrafficEnabled(trafficEnabled);
        }
    }

    public HashMap<String, Object> getCenterLocation() {
        if (mapAdaptor != null) {
            return mapAdaptor.getCenterLocation();
        } else {
            return null;
        }
    }

    /**
     * Only the string "true", in any case, turns display on; any other value, including null (read
     * as "false"), turns it off. Animation is always reset to false here.
     */
    private void setShowMyLocation(Object showMyLocation) {
        String show = WXUtils.getString(showMyLocation, "false");
        if (show.equalsIgnoreCase("true")) {
            this.showMyLocation = true;
        } else {
            this.showMyLocation = false;
        }

        this.animate = false;
        refreshMyLocation(this.showMyLocation);
    }

    /**
     * Counts the request before launching it; the count is lowered in permissionCallback when the
     * result arrives. A non-Activity context makes no request and leaves the count unchanged.
     */
    private void requestLocationPermissionWithCode(int REQUEST_CODE) {
        if (context != null && context instanceof Activity) {
            increaseRequestCount(1);
            PermissionHelper.requestPermissions((Activity) context,
                    new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
                            // Routes the result through this host's own handling first, then
                            // through PermissionHelper's shared result handling for the same
                            // activity.
                            permissionCallback.onRequestPermissionsResult(i, strings, ints);
                            PermissionHelper.handlePermissionsResult((Activity) context, strings, ints);
                        }
                    });
        }
    }

    /**
     * Hiding needs no checks. Showing walks the checks in order and stops at the first one that
     * fails: page permission, then location service, then runtime permissions; setGestures(true,
     * …) runs only after all three pass.
     */
    private void refreshMyLocation(boolean showMyLocation) {
        if (mapAdaptor == null) {
            return;
        }
        if (!showMyLocation) {
            mapAdaptor.setGestures(false, animate);
        } else {
            // The request is asynchronous; a grant re-enters this method through
            // onRequestDynamicPermissionResult.
            if (!hasLocationPermission()) { // 应用的位置权限没有打开
                requestFineLocationPermission();
            } else {
                // A null context or a disabled location service shows the service guide instead of
                // enabling the location display.
                if (context == null || !isLocationAvailable(context)) {
                    showLocationServiceGuide();
                } else {
                    // A runtime grant missing here leads to a system request, whose result is
                    // handled by permissionCallback.
                    if (!checkLocationPermissions()) {
                        requestLocationPermissionWithCode(REQUEST_DYNAMIC_PERMISSION_MAP_FINE_LOCATION);
                    } else {
                        mapAdaptor.setGestures(true, animate);
                    }
                }
            }
        }
    }

    /**
     * on marker tapped
     *
     * @param markerId markerId
     */
    @Override
    public void onMarkerTap(String markerId) {
        // Fires markertap with the id under both "markerId" and "id"; an empty id fires nothing.
        fireMapEvent("markertap", markerId, "markerId");
    }

    public void scrollBy(int left, int top) {
        if(mapAdaptor != null) {
            mapAdaptor.setPadding(left, top);
        }
    }

    /**
     * The LocationManager is fetched once and cached; it reports enabled when either the GPS or
     * the network provider is on.
     */
    private boolean isLocationServiceEnabled(Context context) {
        if (locationManager == null) {
            Object manager = context.getSystemService(Context.LOCATION_SERVICE);
            if (manager instanceof LocationManager) {
                this.locationManager = (LocationManager) manager;
            }
        }
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * Treats two lists as equal when, after sorting, each pair of entries matches within
     * COORD_EPSILON; a null list or a size mismatch counts as different, so the first call (when
     * nothing is cached) always returns false.
     */
    private boolean isSamePoints(List<Point> newList, List<Point> oldList) {
        boolean flag = true;

        if (newList == null || oldList == null) {
            return false;
        }

        if (newList.size() != oldList.size()) {
            return false;
        }

        // Both lists are sorted in place, so the caller's new list and the cached list are both
        // reordered; this is what makes the comparison independent of order.
        Collections.sort(newList);
        Collections.sort(oldList);
        for (int index = 0; index < newList.size(); index++) {
            // A null entry matches only a null entry at the same sorted position; two nulls are
            // skipped.
            if (newList.get(index) == null || oldList.get(index) == null) {
                if (newList.get(index) == null && oldList.get(index) != null) {
                    return false;
                } else if (newList.get(index) != null && oldList.get(index) == null) {
                    return false;
                }
                continue;
            }

            // 经纬度按1E-8的精度进行比较
            if (Math.abs(newList.get(index).getLatitude() - oldList.get(index).getLatitude()) > COORD_EPSILON ||
                    Math.abs(newList.get(index).getLongitude() - oldList.get(index).getLongitude()) > COORD_EPSILON) {
                return false;
            }
        }

        return true;
    }

    /**
     * 是否启用定位服务
     *
     * @param context 当前的应用的执行环境
     * @return true 启用  false 未开启
     */
    private boolean isLocationAvailable(Context context) {
        // On API 22 and below the service is assumed available, with no provider check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        return isLocationServiceEnabled(context);
    }

    /**
     * on control tap
     *
     * @param controlId controlId
     */
    @Override
    public void onControlTap(String controlId) {
        // Fires controltap with the id under both "controlId" and "id".
        fireMapEvent("controltap", controlId, "controlId");
    }

    public void zoomBy(int horizontal, int vertical) {
        if (mapAdaptor != null) {
            mapAdaptor.setZoomRange(horizontal, vertical);
        }
    }

    /**
     * Requires a JSONObject holding both levels, clamps min up to 4 and max down to 20, and
     * rejects min above max. For example {minLevel:2,maxLevel:25} sends 20 and 4;
     * {minLevel:25,maxLevel:30} clamps max to 20, then fails because 25 > 20.
     */
    public void setZoomRange(Object zoomRange) {
        if (zoomRange == null) {
            FastAppLog.error("param is null");
            return;
        }
        if (zoomRange instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) zoomRange;
            if (!(jsonObject.containsKey("minLevel") && jsonObject.containsKey("maxLevel"))) {
                FastAppLog.error("minLevel and maxLevel are all needed");
                return;
            }

            Float minZoom = null;
            Float maxZoom = null;
            try {
                minZoom = jsonObject.getFloat("minLevel");
                maxZoom = jsonObject.getFloat("maxLevel");
            } catch (NumberFormatException e1) {
                FastAppLog.error("parse fail");
            } catch (JSONException e) {
                FastAppLog.error("illegal value");
            }
            // Missing or unparsable values end up null here, and the method returns with only a
            // log.
            if (minZoom == null || maxZoom == null) {
                FastAppLog.error("minLevel or maxLevel is illegal value");
                return;
            }

            if (MIN_SCALE > minZoom) {
                minZoom = MIN_SCALE;
            }

            if (maxZoom > MAX_SCALE) {
                maxZoom = MAX_SCALE;
            }

            if (minZoom > maxZoom) {
                FastAppLog.error("need to keep maxLevel bigger than minLevel");
                return;
            }

            if (mapAdaptor != null) {
                // The maximum is passed first, then the minimum.
                mapAdaptor.setMapPadding(maxZoom, minZoom);
            }
        } else {
            FastAppLog.error("param is not correct type");
        }
    }

    /**
     * on the callout tapped
     *
     * @param markerId markerId
     */
    @Override
    public void onCalloutTap(String markerId) {
        fireMapEvent("callouttap", markerId, "markerId");
    }

    /**
     * region changed
     *
     * @param regionInfo region info
     */
    @Override
    public void onRegionChange(HashMap<String, Object> regionInfo) {
        // The region info from the adaptor is forwarded unchanged as the regionchange payload.
        if (component != null) {
            component.fireEvent("regionchange", regionInfo);
        }
    }

    /**
     * loaded
     */
    @Override
    public void onMapLoaded() {
        if (component != null) {
            component.fireEvent("loaded", null);
        }
    }

    /**
     * on tap
     *
     * @param coordinate latlng
     */
    @Override
    public void onMapTap(LatLng coordinate) {
        if (component == null) {
            return;
        }
        // A null coordinate still fires tap, with an empty payload.
        HashMap<String, Object> msg = new HashMap<String, Object>(2);
        if (coordinate != null) {
            msg.put("latitude", coordinate.latitude);
            msg.put("longitude", coordinate.longitude);
        }
        component.fireEvent("tap", msg);
    }

    /**
     * on poi click
     *
     * @param poi poi
     */
    @Override
    public void onPoiTap(MapPoi poi) {
        if (component == null) {
            return;
        }

        // A null poi still fires poitap with an empty payload; the coordinates are added only when
        // the position exists.
        HashMap<String, Object> msg = new HashMap<String, Object>(4);
        if (poi != null) {
            msg.put(POI_ID_KEY, poi.getUid());
            msg.put(POI_NAME_KEY, poi.getName());
            if (poi.getPosition() != null) {
                msg.put(LATITUDE_KEY, poi.getPosition().latitude);
                msg.put(LONGITUDE_KEY, poi.getPosition().longitude);
            }
        }

        component.fireEvent("poitap", msg);
    }

    /**
     * 触发某个事件，上抛到FA
     *
     * @param name 事件名
     * @param eventKey 事件对象的id
     * @param type id 对应的key
     */
    private void fireMapEvent(String name, String eventKey, String type) {
        // Both the id and its key must be non-empty. For example ("markertap", "m1", "markerId")
        // sends {markerId: "m1", id: "m1"}.
        if (!TextUtils.isEmpty(eventKey) && !TextUtils.isEmpty(type)) {
            Map<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put(type, eventKey);
            paramsMap.put("id", eventKey);
            if (component != null) {
                component.fireEvent(name, paramsMap);
            }
        }
    }

    // 以下是wxMap对外暴露的接口
    public MapApi.ResultStatus translateMarker(Object param , @Nullable JSCallback jsCallback) {
        // Returns ERROR for an empty value, a JSON parse failure or a missing adaptor; otherwise
        // returns the adaptor's own status, and jsCallback is handed on to the adaptor.
        String value = WXUtils.getString(param, null);
        if (TextUtils.isEmpty(value)) {
            return MapApi.ResultStatus.ERROR;
        }

        if (mapAdaptor != null) {
            MarkerTranslateParam markerTranslateParam = null;
            try {
                markerTranslateParam = JSON.parseObject(value, MarkerTranslateParam.class);
            } catch (JSONException e) {
                FastAppLog.error("translate marker fail");
                return MapApi.ResultStatus.ERROR;
            }
            return mapAdaptor.translateMarker(markerTranslateParam, jsCallback);
        } else {
            return MapApi.ResultStatus.ERROR;
        }
    }

    /**
     * Returns null for an empty value, a JSON parse failure or a missing adaptor; otherwise
     * returns the adaptor's converted coordinate.
     */
    public LatLng convertCoord(Object arg) {
        String param = WXUtils.getString(arg, null);
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        if (mapAdaptor != null) {
            CoordParams coordParams = null;

            try {
                coordParams = JSON.parseObject(param, CoordParams.class);
            } catch (JSONException e) {
                FastAppLog.error("covent coord fail");
                return null;
            }

            return mapAdaptor.convertCoordinate(coordParams);
        }

        return null;
    }

    public void setIndoorMap(boolean indoorMap) {
        if (mapAdaptor != null) {
            mapAdaptor.setIndoorMap(indoorMap);
        }
    }

    /**
     * The method name and its parameter are both passed to the adaptor's reverseGeocode along with
     * the callback.
     */
    public void invokeMapMethod(String method, String param, JSCallback jsCallback) {
        if (mapAdaptor != null) {
            mapAdaptor.reverseGeocode(method, param, jsCallback);
        }
    }

    public void setCenterOffset(int horizontal, int vertical) {
        if (mapAdaptor != null) {
            mapAdaptor.setSize(horizontal, vertical);
        }
    }

    public void addMarker(CustomMarker param) {
        if (mapAdaptor != null) {
            mapAdaptor.addCustomMarker(param);
        }
    }

    public void addView(View view) {
        if (mapAdaptor != null) {
            mapAdaptor.addView(view);
        }
    }

    /**
     * Receives the bitmap produced by takeSnapshot.
     */
    public interface SnapshotCallback {
        void onSnapshotReady(Bitmap image);
    }

    /**
     * Same shape as the Android permission result callback; permissionCallback implements it and
     * acts only on REQUEST_DYNAMIC_PERMISSION_MAP_FINE_LOCATION.
     */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] stringArray, @NonNull int[] intArray);
    }

    /**
     * map provider
     */
    public enum MapProvider {
        /**
         * gaode map
         */
        GAODE,
        /**
         * liman map
         */
        LIMAN,
        /**
         * liman indoor map
         */
        LIMANINDOOR,
        /**
         * baidu map
         */
        BAIDU,
        /**
         * tengxun map
         */
        TENGXUN,
    }
}
