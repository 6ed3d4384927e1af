/*
 * Wraps a map adaptor behind a property-and-event interface driven by page script. The constructor
 * picks an adaptor from the provider and registers this object as its client. Property writes
 * enter setProperty2 and fall through setMapProperty and then setFeatureProperty, whose switches
 * parse, clamp and forward values to the adaptor. Adaptor callbacks come back as JSON events sent
 * through the MapEventListener. Showing the user's location walks a staged check (app-level
 * permission, location service, runtime permission), and request code 22 returns through
 * onPermissionResult with the pendingPermissionRequests counter. The public methods check mapView
 * before using it, because it is null for some providers and after destroyMap.
 */
package com.huawei.fastapp.webapp.component.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.d.LocationGuideHelper;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PermissionCallback and passes itself to the permission manager in
 * requestFineLocationPermission. The overridden on* methods turn adaptor callbacks into dispatched
 * events.
 */
public class MapComponent extends BaseComponent implements PermissionCallback {

    /**
     * Only the constructor reads this. LIMAN, LIMANINDOOR and TENGXUN leave mapView null, and
     * every other value, GAODE and BAIDU included, falls to the default branch that builds a
     * BaiduMapView.
     */
    public enum MapProvider {
        GAODE, LIMAN, LIMANINDOOR, BAIDU, TENGXUN
    }

    private static final String logTag = "";

    /**
     * Highest scale setScale allows. It applies when the adaptor reports an indoor map or when
     * mapView is null.
     */
    private static final float MAX_SCALE = 22;

    private static final float MIN_SCALE = 4;

    /**
     * Together with MIN_OVERLOOKING this gives the closed range [-45, 0] that setOverlooking
     * clamps to.
     */
    private static final float MAX_OVERLOOKING = 0;

    private static final float FULL_CIRCLE_DEGREES = 360;

    /**
     * Used when the scale string is null or unparseable. It equals the lower bound, so a failed
     * parse yields 4.
     */
    private static final float DEFAULT_SCALE = MIN_SCALE;
    /**
     * Cap setScale applies when the adaptor reports the map is not indoor. Indoor maps may go up
     * to MAX_SCALE.
     */
    private static final float INDOOR_MAX_SCALE = 20;
    private static final float DEFAULT_ROTATE = 0;
    private static final float MIN_OVERLOOKING = -45;
    private static final float DEFAULT_OVERLOOKING = 0;
    /**
     * Starting value for the parsed coordinates in applyMapCenter. It only survives when parsing
     * fails, and in that case result is already false, so it never reaches the adaptor.
     */
    private static final float DEFAULT_OFFSET = 0;
    /**
     * Per-coordinate tolerance in arePointsEqual. A latitude difference of 5e-9 counts as equal,
     * while 2e-8 does not.
     */
    private static final double EPSILON = 1e-8; // 0.00000001
    /**
     * Inclusive bounds checked by applyMapCenter: latitude in [-90, 90], longitude in [-180, 180].
     */
    private static final int MIN_LATITUDE = -90;
    private static final int MAX_LATITUDE = 90;
    private static final int MIN_LONGITUDE = -180;
    private static final int MAX_LONGITUDE = 180;

    /**
     * Last point list sent to the adaptor, by setPoints or by includePoints without padding.
     * setPoints compares against it to skip re-sending the same region.
     */
    private List<Point> points;
    /**
     * Kept as raw strings so the "latitude" and "longitude" properties can arrive separately.
     * applyMapCenter does nothing until both are non-null.
     */
    private String longitude;
    private String latitude;
    /**
     * Records the last "coordtype" property. getCoordType reads the adaptor, not this field.
     */
    private String coordType;
    private MapEventListener eventListener;
    private Context context;
   private AppInstance appContext;
    /**
     * Null when the provider has no adaptor, and again after destroyMap. Every use is guarded.
     */
    private MapAdaptor mapView;
    /**
     * Last requested location display. It is stored so permission callbacks can reapply it once
     * access is granted.
     */
    private boolean showLocation = false;
    /**
     * True only after showUserLocation. setShowLocation resets it to false.
     */
    private boolean locationAnimate = false;


    /**
     * Number of runtime permission dialogs in flight. requestLocationPermission adds one, a
     * code-22 result removes one, and while it is above zero showLocationPermissionRequest returns
     * without showing its guide.
     */
    private int pendingPermissionRequests = 0;
    /**
     * Handles only request code 22, the code setLocationEnabled uses. If the first grant result is
     * granted, it reapplies showLocation and locationAnimate on the adaptor. Otherwise it offers
     * the no-permission guide dialog.
     */
    private PermissionResultListener permissionResultListener = new PermissionResultListener() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 22:
                    // Decrements before the guide check, so a single request (1 to 0) lets
                    // showLocationPermissionRequest pass its guard on denial.
                    incrementPendingRequests(-1);
                    if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (mapView != null) {
                            mapView.setGesturesEnabled(showLocation, locationAnimate);
                        }
                    } else {
                        showLocationPermissionRequest();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MapComponent(Context context, MapProvider provider, MapEventListener listener, AppInstance appContext) {
        super();
        this.context = context;
        this.appContext = appContext;
        this.eventListener = listener;
        switch (provider) {
            case LIMAN:
            case LIMANINDOOR:
            case TENGXUN:
                break;
            default:
                mapView = new BaiduMapView(context,appContext);
                break;
        }
        // Must run after mapView is chosen. It is a no-op when the provider left mapView null.
        bindMapAdapter();
    }


    /**
     * Returns the adaptor's view only when it is a FrameLayout, and null otherwise.
     */
    public FrameLayout getMapView() {
        if (mapView != null && mapView.getView() instanceof FrameLayout) {
            return (FrameLayout) mapView.getView();
        }
        return null;
    }

    /**
     * Converts the parameter to a JSON string, parses it into CoordParams and lets the adaptor do
     * the conversion. It returns null for an empty string, a missing adaptor or a parse failure.
     */
    public LatLng convertCoord(Object coordsParam) {
        String json = CanvasResultHelper.getString(coordsParam, null);
        if (!TextUtils.isEmpty(json) && mapView != null) {
            CoordParams param = null;
            try {
                param = JSON.parseObject(json, CoordParams.class);
            } catch (JSONException e) {
                DebugLog.logMessage("covent coord fail");
                return null;
            }
            return mapView.convertCoord(param);
        }
        return null;
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.pause();
        }
    }

    /**
     * Resuming only asks the adaptor to hide its info window.
     */
    public void resumeMap() {
        if (mapView != null) {
            mapView.hideInfoWindow();
        }
    }

    /**
     * The numeric getters return -1 when no adaptor exists. The object getters return null in that
     * case.
     */
    public float getOverlooking() {
        if (mapView != null) {
            return mapView.getOverlooking();
        } else {
            return -1;
        }
    }

    public String getCoordType() {
        if (mapView != null) {
            return mapView.getCoordType();
        }
        return null;
    }

    public float getRotate() {
        if (mapView != null) {
            return mapView.getRotate();
        } else {
            return -1;
        }
    }

    public float getMapScale() {
        if (mapView != null) {
            return mapView.getMapScale();
        } else {
            return -1;
        }
    }

    public HashMap<String, Point> getRegion() {
        if (mapView != null) {
            return mapView.getRegion();
        } else {
            return null;
        }
    }

    public HashMap<String, Object> getCenter() {
        if (mapView != null) {
            return mapView.getCenterLocation();
        } else {
            return null;
        }
    }


    /**
     * Parses a MarkerTranslateParam and hands it, with the optional callback, to the adaptor's
     * translateMarker2. It returns ERROR for an empty payload, a missing adaptor or unparseable
     * JSON. The overload further down forwards named methods instead.
     */
    public MapAdaptor.ResultStatus invokeMapMethod(Object obj, @Nullable JSCallback callback) {
        String json = CanvasResultHelper.getString(obj, null);
        if (TextUtils.isEmpty(json) || mapView == null) {
            DebugLog.error(logTag, "translateMarker() ERROR66");
            return MapAdaptor.ResultStatus.ERROR;
        }
        MarkerTranslateParam translateParam = null;
        try {
            translateParam = JSON.parseObject(json, MarkerTranslateParam.class);
        } catch (JSONException e) {
            DebugLog.logMessage("translate marker fail");
            DebugLog.error(logTag, "translateMarker() ERROR77");
            return MapAdaptor.ResultStatus.ERROR;
        }
        return mapView.translateMarker2(translateParam, callback);
    }

    /**
     * 检查是否需要给用户赋予访问地理位置权限
     */
    private boolean checkLocationPermission() {
        // appContext is dereferenced before any check, so it must be non-null here. The permission
        // manager is created lazily on first use and is keyed by the page's package name.
        String packageName = appContext.getPageState().getPackageName();
         /* 权限校验 */
        if (permissionChecker == null && context != null) {
            permissionChecker = new DynamicPermissionManager(context);
        }
        if (permissionChecker != null) {
            return permissionChecker.checkPermission(packageName,
                    "ACCESS_FINE_LOCATION");
        }
        return false;
    }


    /**
     * Does nothing unless checkLocationPermission already created the manager. setLocationEnabled
     * always calls that first, so the manager exists whenever context is non-null.
     */
    private void requestFineLocationPermission() {
        if (permissionChecker != null) {
            permissionChecker.requestPermission(appContext,
                    this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * API 22 以上检查是否开启了定位服务
     */
    private boolean isLocationSupported(Context context) {
        // At API 22 and below the location service is treated as available. Above that, at least
        // one provider must be enabled.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return isLocationEnabled(context);
        }
    }

    private void bindMapAdapter() {
        if (mapView != null) {
            mapView.setMapAdaptorClient(this);
        }
    }


    private PermissionGuideDialog locationGuide;
    private PermissionGuideDialog locationRequestGuide;
    private LocationManager locationManager;
    private DynamicPermissionManager permissionChecker;
    private LocationGuideHelper permissionGuideHelper;


    private String pendingKey;

    /**
     * Shows the location-service guide only for an Activity context and only when the helper says
     * guidance applies. The dialog is created once and reused until destroyMap.
     */
    private void showLocationPermissionGuide() {
        if (context instanceof Activity && getPermissionGuideHelper().shouldGuideLocation(context)) {
            if (locationGuide == null) {
                locationGuide = getPermissionGuideHelper().createLocationUnableDialog((Activity) context);
            }
            if (locationGuide != null) {
                locationGuide.show();
            }
        }
    }

    /**
     * Suppressed while a system permission dialog is pending, so two dialogs never stack.
     * Otherwise it follows the same create-once pattern as showLocationPermissionGuide.
     */
    private void showLocationPermissionRequest() {
        if (pendingPermissionRequests > 0) {
            return;
        }
        if (context instanceof Activity && getPermissionGuideHelper().shouldGuideLocationPermission(context, Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}))) {
            if (locationRequestGuide == null) {
                locationRequestGuide = getPermissionGuideHelper().createLocationNoPermissionDialog((Activity) context);
            }
            if (locationRequestGuide != null) {
                locationRequestGuide.show();
            }
        }
    }

    /**
     * A negative count decrements, as the code-22 handler does with -1.
     */
    private void incrementPendingRequests(int count) {
        pendingPermissionRequests += count;
    }

    private boolean isLocationEnabled(Context context) {
        // Checks the system service type before extracting it, and caches the manager for later
        // calls.
        if (locationManager == null && context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
            locationManager = IntentUtils.getFieldValue(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
        }
        if (locationManager == null) {
            return false;
        } else {
            // Either provider is enough. For example, GPS off with network on returns true.
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsProvider || networkProvider) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Both fine and coarse location must be granted. If either is missing, setLocationEnabled
     * requests both.
     */
    private boolean hasLocationPermissions() {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * On success this re-runs setLocationEnabled with the stored showLocation, so the next stages
     * (service and runtime permission) get checked. A failure leaves location off.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean success) {
        if (success) {
            setLocationEnabled(showLocation);
        }
    }

    /**
     * Non-Activity contexts are ignored and the counter stays unchanged. The result reaches
     * onPermissionResult only if the host forwards it.
     */
    private void requestLocationPermission(int requestCode) {
        if (context != null && context instanceof Activity) {
            incrementPendingRequests(1);
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCode);
        }
    }


    /**
     * Lazily created, so callers never see null.
     */
    @NonNull
    private LocationGuideHelper getPermissionGuideHelper() {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = new LocationGuideHelper();
        }
        return permissionGuideHelper;
    }


    /**
     * Disabling skips all checks. Enabling advances at most one stage per call: app permission,
     * then location service, then runtime permission, and only when all pass is location turned
     * on. Later stages resume from the permission callbacks. For example: app permission granted,
     * service on, runtime permission missing leads to a code-22 request, and when the user grants
     * it the listener turns location on.
     */
    private void setLocationEnabled(boolean enabled) {
        if (mapView == null) {
            return;
        }
        if (!enabled) {
            mapView.setGesturesEnabled(false, locationAnimate);
        } else {
            // 检查是否有位置权限
            if (!checkLocationPermission()) {
                // 查询运行时应用权限
                requestFineLocationPermission();
            } else if (context == null || !isLocationSupported(context)) {
                // A missing context or disabled location service only shows the guide. Nothing
                // here retries afterwards.
                showLocationPermissionGuide();
            } else if (!hasLocationPermissions()) {
                // The code must match the case in permissionResultListener, or the result is
                // ignored.
                requestLocationPermission(22);
            } else {
                mapView.setGesturesEnabled(enabled, locationAnimate);
            }
        }
    }


    /**
     * Unlike the property path, this sets locationAnimate and region-change flag 1 before
     * enabling.
     */
    public void showUserLocation() {
        if (mapView != null) {
            showLocation = true;
            locationAnimate = true;
            mapView.setRegionChangeFlag(1);
            setLocationEnabled(showLocation);
        }
    }

    /**
     * Stores both strings and applies them. It returns false, leaving the fields untouched, when
     * no adaptor exists.
     */
    public boolean setCenter(String lat, String lon) {
        if (mapView != null) {
            latitude = lat;
            longitude = lon;
            return applyMapCenter();
        }
        return false;
    }

    /**
     * Checks both coordinates before deciding, so a bad latitude does not stop the longitude
     * check. For example, ("95", "10") logs a range error and returns false, while ("39.9",
     * "116.4") sets flag 0 and centres at 39.9, 116.4. Non-numeric text also returns false.
     */
    private boolean applyMapCenter() {
        if (latitude == null || longitude == null) {
            return false;
        }
        boolean result = true;
        double latDouble = DEFAULT_OFFSET;
        double longDouble = DEFAULT_OFFSET;
        try {
            latDouble = Double.valueOf(latitude);
            if (latDouble < MIN_LATITUDE || latDouble > MAX_LATITUDE) {
                DebugLog.logMessage("[WXMap] center value not in the range latitude[-90~90]");
                result = false;
            }
            longDouble = Double.valueOf(longitude);
            if (longDouble < MIN_LONGITUDE || longDouble > MAX_LONGITUDE) {
                DebugLog.logMessage("[WXMap] center value not in the range longitude[-180~180]");
                result = false;
            }
        } catch (NumberFormatException ignored) {
            DebugLog.logMessage("set map center fail");
            result = false;
        }
        if (result && mapView != null) {
            mapView.setRegionChangeFlag(0);
            mapView.setCenter(latDouble, longDouble, false);
            return true;
        }
        return false;
    }

    /**
     * Parsing errors of any kind are swallowed and reported as ERROR. The points are cached only
     * when no padding is given. With padding the cache is cleared, so the next setPoints call
     * always applies.
     */
    public MapAdaptor.ResultStatus includePoints(String param) {
        if (TextUtils.isEmpty(param)) {
            return MapAdaptor.ResultStatus.ERROR;
        }
        IncludePointsOption option = null;
        try {
            option = JSON.parseObject(param, IncludePointsOption.class);
        } catch (Exception ignored) {
            DebugLog.logMessage("include points parse fail");
        }
        if (option == null || mapView == null) {
            return MapAdaptor.ResultStatus.ERROR;
        }
        mapView.setRegionChangeFlag(2);
        if (TextUtils.isEmpty(option.getPadding())) {
            points = option.getPoints();
        } else {
            points = null;
        }
        return mapView.includePoints(option);
    }

    /**
     * Changes the upper bound setScale uses, which is 20 for non-indoor maps and 22 otherwise.
     */
    public void setIndoorMap(boolean indoor) {
        if (mapView != null) {
            mapView.setIndoorMap(indoor);
        }
    }

    @Override
    public void onUpdated() {
        if (eventListener != null) {
            eventListener.dispatchEvent("updated", null);
        }
    }

    @Override
    public void onRegionChange(JSONObject detail) {
        if (eventListener != null) {
            eventListener.dispatchEvent("regionchange", detail);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (eventListener != null) {
            JSONObject detail = new JSONObject();
            if (latLng != null) {
                detail.put("latitude", latLng.latitude);
                detail.put("longitude", latLng.longitude);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("detail", detail);
            eventListener.dispatchEvent("", jsonObject);
        }
    }

    @Override
    public void onMarkerTap(String markerId) {
        fireEvent("markertap", markerId, "markerId");
    }

    @Override
    public void onPoiTap(MapPoi mapPoi) {
        if (eventListener != null) {
            JSONObject detail = new JSONObject();
            if (mapPoi != null) {
                detail.put("", mapPoi.getUid());
                detail.put("", mapPoi.getName());
                detail.put("name", mapPoi.getName());
                if (mapPoi.getPosition() != null) {
                    detail.put("latitude", mapPoi.getPosition().latitude);
                    detail.put("longitude", mapPoi.getPosition().longitude);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("detail", detail);
            eventListener.dispatchEvent("poitap", jsonObject);
        }
    }

    @Override
    public void onCalloutTap(String markerId) {
        fireEvent("callouttap", markerId, "markerId");
    }

    @Override
    public void onLabelTap(String markerId) {
        fireEvent("labeltap", markerId, "markerId");
    }

    @Override
    public void onControlTap(String markerId) {
        fireEvent("controltap", markerId, "controlId");
    }

    /**
     * Drops the event when the id or key is empty. For example, onControlTap("c1") dispatches
     * "controltap" with a detail object whose "controlId" entry is "c1".
     */
    private void fireEvent(String eventType, String markerId, String paramsKey) {
        if (TextUtils.isEmpty(markerId) || TextUtils.isEmpty(paramsKey)) {
            return;
        }
        JSONObject _eventObj = new JSONObject();
        _eventObj.put(paramsKey, markerId);
        _eventObj.put("", markerId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("detail", _eventObj);
        if (eventListener != null) {
            eventListener.dispatchEvent(eventType, jsonObject);
        }
    }


    /**
     * After this, mapView is null, so every public method becomes a no-op. Open guide dialogs are
     * dismissed and the cached location manager is dropped.
     */
    public void destroyMap() {
        if (mapView != null) {
            DebugLog.info(logTag, "destroy the map");
            mapView.destroy();
            mapView = null;
        }
        locationManager = null;
        if (locationGuide != null) {
            locationGuide.dismiss();
            locationGuide = null;
        }

        if (locationRequestGuide != null) {
            locationRequestGuide.dismiss();
            locationRequestGuide = null;
        }
    }

    /**
     * Property keys are case-sensitive, and several lowercase aliases map to the same setter. Keys
     * not matched here go to setMapProperty and then setFeatureProperty, and false means no level
     * knew the key. "subkey" breaks out of the switch and still returns true.
     */
    public boolean setProperty2(String key, Object value) {
        DebugLog.logMessage("setProperty() key=" + key + ", value=" + value);

        switch (key) {
            case "scale":
                // With no usable value, the default string is "4.0", which setScale clamps to the
                // minimum scale.
                setScale(CanvasResultHelper.getString(value, String.valueOf(MIN_SCALE)));
                return true;
            case "latitude":
                // Setting only one coordinate is harmless: applyMapCenter returns false until the
                // other is also set. For example, "latitude" 30 followed by "longitude" 120
                // centres the map on the second call.
                latitude = CanvasResultHelper.getString(value, null);
                applyMapCenter();
                return true;
            case "longitude":
                longitude = CanvasResultHelper.getString(value, null);
                applyMapCenter();
                return true;
            case "setting":
                // Each entry of the nested object re-enters setProperty2, so any key accepted here
                // is also accepted inside "setting".
                applySettings(value);
                return true;
            // 添加marker
            case "markers":
                setMarkers(CanvasResultHelper.getString(value, null));
                return true;

            // 添加覆盖物
            case "covers":
                // Accepted and logged only.
                DebugLog.debug(logTag, "to set COVERS property");
                return true;

            // 添加线
            case "polylines":
            case "polyline":
                setPolylines(CanvasResultHelper.getString(value, null));
                return true;

            // 添加圆形
            case "circles":
                setCircles(CanvasResultHelper.getString(value, null));
                return true;

            // 添加自定义控件
            case "controls":
                setControls(CanvasResultHelper.getString(value, null));
                return true;
            // 设置地图可视区域
            case "includePoints":
            case "includepoints":
                setPoints(CanvasResultHelper.getString(value, null));
                return true;

            case "polygons":
                updatePolygons(CanvasResultHelper.getString(value, null));
                return true;

            case "subkey":
                DebugLog.debug(logTag, "to set SUBKEY property");
                break;
            case "showmylocation":
            case "showLocation":
            case "showlocation":
                setShowLocation(value);
                return true;
            default:
                return setMapProperty(key, value);
        }
        return true;
    }

    // 逐项应用 setting 对象中的属性
    private void applySettings(Object value) {
        if (value == null) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(value.toString());
        if (jsonObject == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            setProperty2(entry.getKey(), entry.getValue());
        }
    }

    private void setMarkers(String markersStr) {
        if (mapView == null) {
            return;
        }
        // clearAll runs before parsing, so an empty or null string leaves the map cleared.
        mapView.clearAll();
        if (TextUtils.isEmpty(markersStr)) {
            return;
        }
        List<MarkerOption> markers = WXJsonUtils.getList(markersStr, MarkerOption.class);
        if (markers != null && markers.size() > 0) {
            mapView.addMarkers(markers);
        }
    }

    private void setPolylines(String polylinesStr) {
        if (mapView == null) {
            return;
        }
        // locate() runs before the list is parsed, even when the string is empty.
        mapView.locate();
        if (TextUtils.isEmpty(polylinesStr)) {
            return;
        }
        List<PolylineOption> polylines = WXJsonUtils.getList(polylinesStr, PolylineOption.class);
        if (polylines != null && polylines.size() > 0) {
            mapView.addPolylines(polylines);
        }
    }

    private void setControls(String controlsStr) {
        if (mapView == null) {
            return;
        }
        // resetMap() runs before parsing, whatever the input.
        mapView.resetMap();
        if (TextUtils.isEmpty(controlsStr)) {
            return;
        }
        List<Controls> controls = WXJsonUtils.getList(controlsStr, Controls.class);
        if (controls != null && controls.size() > 0) {
            mapView.addControls(controls);
        }
    }

    /**
     * An empty string or missing adaptor is ignored without clearing the cached points. An
     * unchanged list is not re-sent.
     */
    private void setPoints(String pointsStr) {
        if (TextUtils.isEmpty(pointsStr)) {
            return;
        }
        if (mapView == null) {
            return;
        }
        List<Point> points = WXJsonUtils.getList(pointsStr, Point.class);
        if (points != null && points.size() > 0
                && !arePointsEqual(points, this.points)) {
            // Flag 2 marks the coming region change as caused by fitting points, the same flag
            // includePoints uses.
            mapView.setRegionChangeFlag(2);
            mapView.addPoints(points);
            this.points = points;
        }
    }

    /**
     * Either list null counts as different, so the first setPoints always applies. Both lists are
     * sorted in place, which also reorders the cached this.points and the caller's list. Nulls
     * must sit at the same positions after sorting, and coordinates must agree within EPSILON.
     */
    private boolean arePointsEqual(List<Point> points1, List<Point> points2) {
        if (points1 == null || points2 == null) {
            return false;
        }
        if (points1.size() != points2.size()) {
            return false;
        }
        Collections.sort(points1);
        Collections.sort(points2);
        for (int i = 0; i < points1.size(); i++) {
            if (points1.get(i) == null || points2.get(i) == null) {
                if (points1.get(i) == null && points2.get(i) != null) {
                    return false;
                }
                if (points1.get(i) != null && points2.get(i) == null) {
                    return false;
                }
                continue;
            }
            if ((Math.abs(points1.get(i).getLatitude() - points2.get(i)
                    .getLatitude()) > EPSILON)
                    || (Math.abs(points1.get(i).getLongitude()
                    - points2.get(i).getLongitude()) > EPSILON)) {
                return false;
            }
        }
        return true;
    }

    private void setCircles(String circlesStr) {
        if (mapView == null) {
            return;
        }
        // refresh() runs before parsing, whatever the input.
        mapView.refresh();
        if (TextUtils.isEmpty(circlesStr)) {
            return;
        }
        List<CircleOption> circles = WXJsonUtils.getList(circlesStr, CircleOption.class);
        if (circles != null && circles.size() > 0) {
            mapView.addCircles(circles);
        }
    }

    private void setGroundOverlays(String groundOverlaysStr) {
        if (mapView == null) {
            return;
        }
        // resume() runs before parsing, whatever the input.
        mapView.resume();
        if (TextUtils.isEmpty(groundOverlaysStr)) {
            return;
        }
        List<GroundOverlayParam> groundOverlays = WXJsonUtils.getList(groundOverlaysStr, GroundOverlayParam.class);
        if (groundOverlays != null && groundOverlays.size() > 0) {
            mapView.addGroundOverlays(groundOverlays);
        }
    }

    // 缩放等级，有效范围:4-20（室内地图最大22）
    private void setScale(String scaleStr) {
        // Examples: "25" becomes 20 on a non-indoor map and 22 on an indoor map, "2" becomes 4,
        // and "abc" falls back to 4. With no adaptor the first branch cannot match, so the cap is
        // 22, though nothing is applied.
        float scale = DEFAULT_SCALE;
        if (scaleStr != null) {
            try {
                scale = Float.parseFloat(scaleStr);
            } catch (NumberFormatException ignored) {
                DebugLog.logMessage("set scale fail,use default scale");
            }
        }
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        if (scale > INDOOR_MAX_SCALE && mapView != null && !mapView.getIndoorMap()) {
            scale = INDOOR_MAX_SCALE;
        } else if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        } else {
            FastAppLog.debug(logTag, "scale:" + scale);
        }

        if (mapView != null) {
            mapView.setRegionChangeFlag(0);
            mapView.setScale(scale);
        }
    }

    // 旋转角度
    private void setRotate(String rotateStr) {
        // Unparseable text falls back to 0. No range is enforced, and flag 3 is set before the
        // rotation is applied.
        float rotate = DEFAULT_ROTATE;
        if (rotateStr != null) {
            try {
                rotate = Float.parseFloat(rotateStr);
            } catch (NumberFormatException ignored) {
                DebugLog.logMessage("set rotate fail,use default rotate");
            }
        }
        if (mapView != null) {
            mapView.setRegionChangeFlag(3);
            mapView.setRotate(rotate);
        }
    }

    // 倾斜度
    private void setOverlooking(String overlookingStr, boolean negative) {
        // For "skew" the sign is flipped. Skew 30 becomes -30 and is kept, while skew 60 becomes
        // -60 and is clamped to -45. For "overlooking" the value is used as given, so 30 is
        // clamped to 0. Flag 4 precedes the update.
        float overlooking = DEFAULT_OVERLOOKING;
        if (overlookingStr != null) {
            try {
                overlooking = Float.parseFloat(overlookingStr);
            } catch (NumberFormatException ignored) {
                DebugLog.logMessage("set overlooking fail,use default overlooking value");
            }
        }
        if (negative) {
            overlooking = DEFAULT_OVERLOOKING - overlooking;
        }
        if (overlooking - MIN_OVERLOOKING < 0) {
            overlooking = MIN_OVERLOOKING;
        } else if (overlooking - MAX_OVERLOOKING > 0) {
            overlooking = MAX_OVERLOOKING;
        } else {
            FastAppLog.debug(logTag, "overlooking:" + overlooking);
        }

        if (mapView != null) {
            mapView.setRegionChangeFlag(4);
            mapView.setOverlooking(overlooking);
        }
    }


    // 是否显示卫星图
    private void setSatelliteEnabled(boolean enabled) {
        if (mapView != null) {
            mapView.setSatelliteEnabled(enabled);
        }
    }

    // 实时路况
    private void setTrafficEnabled(boolean enable) {
        if (mapView != null) {
            mapView.setOverlookEnabled(enable);
        }
    }

    // 是否显示指南针(默认:true)
    private void setShowCompass(boolean show) {
        DebugLog.error(logTag, "setShowCompass()" + show);
        if (mapView != null) {
            mapView.setCompassEnabled(show);
        }
    }

    // 缩放手势(默认:true)
    private void setZoomEnabled(boolean enable) {
        if (mapView != null) {
            mapView.setZoomEnabled(enable);
        }
    }

    // 滚动手势(默认:true)
    private void setScrollEnabled(boolean enable) {
        if (mapView != null) {
            mapView.setHeatMapEnabled(enable);
        }
    }

    // 旋转手势(默认:true)
    private void setRotateEnabled(boolean enable) {
        if (mapView != null) {
            mapView.setMyLocationEnabled(enable);
        }
    }

    // 俯视手势(默认:false)
    private void setOverlookingEnabled(boolean enable) {
        if (mapView != null) {
            mapView.setOverlookEnabled(enable);
        }
    }

    // scaleControl(默认: false)
    private void setShowScale(boolean enable) {
        if (mapView != null) {
            mapView.setScaleControlEnabled(enable);
        }
    }

    // 用户是否显示定位(默认:false)
    private void setShowLocation(Object value) {
        // Missing or unparseable values mean false, which turns location display off without any
        // permission checks.
        showLocation = CanvasResultHelper.getBoolean(value, "false");
        locationAnimate = false;
        setLocationEnabled(showLocation);
    }

    // 坐标类型
    private void setCoordType(String type) {
        if (type != null && mapView != null) {
            mapView.setCoordType(type);
        }
    }

    // 定位图层填充颜色
    private void setLocationFillColor(String color) {
        if (mapView != null) {
            mapView.setLocationFillColor(color);
        }
    }

    // 定位图层描边颜色
    private void setLocationStrokeColor(String color) {
        if (mapView != null) {
            mapView.setLocationStrokeColor(color);
        }
    }

    // 用户图标
    private void setLocationIconPath(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        // The path is trimmed before use, and empty input is ignored.
        String iconPathString = iconPath.trim();
        if (mapView != null) {
            mapView.setLocationIconPath(iconPathString);
        }
    }

    // 添加多边形
    private void updatePolygons(String polygons) {
        if (mapView == null) {
            return;
        }
        // updateLocation() runs before parsing, whatever the input.
        mapView.updateLocation();
        if (TextUtils.isEmpty(polygons)) {
            return;
        }
        List<PolygonOption> polygonList = WXJsonUtils.getList(polygons, PolygonOption.class);
        if (polygonList == null || polygonList.isEmpty()) {
            return;
        }
        mapView.addPolygons(polygonList);
    }

    /**
     * Entry point for the host to forward runtime permission results. Only code 22 has any effect.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionResultListener != null) {
            permissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Second level of the property chain. "layerStyle" is only logged and the empty key is
     * accepted without action. Keys not matched here go on to setFeatureProperty.
     */
    private boolean setMapProperty(String key, Object value) {
        switch (key) {
            // 设置底图的图层样式
            case "layerStyle":
                DebugLog.debug(logTag, "to set LAYER_STYLE property");
                break;
            // 旋转角度
            case "rotate":
                DebugLog.debug(logTag, "to set rotate property");
                setRotate(CanvasResultHelper.getString(value, String.valueOf(DEFAULT_ROTATE)));
                break;
            // 倾斜度(有效值[-45,0])
            case "skew":
                setOverlooking(CanvasResultHelper.getString(value, String.valueOf(DEFAULT_OVERLOOKING)), true);
                break;
            case "overlooking":
                DebugLog.debug(logTag, "to set overlooking property");
                setOverlooking(CanvasResultHelper.getString(value, String.valueOf(DEFAULT_OVERLOOKING)), false);
                break;
            case "":
                break;
            // 是否显示罗盘(默认:true)
            case "showcompass":
            case "showCompass":
                setShowCompass(CanvasResultHelper.getBoolean(value, true));
                break;
            // 是否显示比例尺
            case "showScale":
                DebugLog.debug(logTag, "to set show scale property");
                setShowScale(CanvasResultHelper.getBoolean(value, "false"));
                break;
            // 俯视手势(默认:false)
            case "enableoverlooking":
            case "enableOverlooking":
                setOverlookingEnabled(CanvasResultHelper.getBoolean(value, "false"));
                break;
            // 缩放手势(默认:true)
            case "enableZoom":
            case "enablezoom":
                setZoomEnabled(CanvasResultHelper.getBoolean(value, true));
                break;
            default:
                return setFeatureProperty(key, value);
        }
        return true;
    }

    /**
     * Last level of the property chain. false here means the key is unknown, and setProperty2
     * returns that value.
     */
    private boolean setFeatureProperty(String key, Object value) {
        switch (key) {
            // 实时路况(默认:false)
            case "enabletraffic":
            case "enableTraffic":
                DebugLog.debug(logTag, "to set traffic property");
                setTrafficEnabled(CanvasResultHelper.getBoolean(value, "false"));
                break;
            // 滚动手势(默认:true)
            case "enablescroll":
            case "enableScroll":
                setScrollEnabled(CanvasResultHelper.getBoolean(value, true));
                break;
            // 旋转手势(默认:true)
            case "enablerotate":
            case "enableRotate":
                setRotateEnabled(CanvasResultHelper.getBoolean(value, true));
                break;

            // 是否显示卫星图
            case "enablesatellite":
            case "enableSatellite":
                DebugLog.debug(logTag, "to set satellite property");
                setSatelliteEnabled(CanvasResultHelper.getBoolean(value, "false"));
                break;
            // 地面叠层
            case "groundoverlays":
                setGroundOverlays(CanvasResultHelper.getString(value, null));
                break;

            case "coordtype":
                DebugLog.debug(logTag, "to set baidu map coord type");
                // Stores the raw value before forwarding it. setCoordType ignores null, so a
                // missing value clears the field but leaves the adaptor unchanged.
                coordType = CanvasResultHelper.getString(value, null);
                setCoordType(coordType);
                break;
            case "mylocationFillColor":
                setLocationFillColor(CanvasResultHelper.getString(value, null));
                break;
            case "mylocationStrokeColor":
                setLocationStrokeColor(CanvasResultHelper.getString(value, null));
                break;
            case "mylocationIconPath":
                setLocationIconPath(CanvasResultHelper.getString(value, null));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Forwards a named method call for a widget, with the callback, to the adaptor. Without an
     * adaptor the callback is never invoked.
     */
    public void invokeMapMethod(String methodName, String widgetId, JSCallback callback) {
        if (mapView != null) {
            mapView.invokeJsMethod(methodName, widgetId, callback);
        }
    }

    /**
     * Signature matches the host's permission-result callback, so onPermissionResult can pass its
     * arguments straight through.
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
