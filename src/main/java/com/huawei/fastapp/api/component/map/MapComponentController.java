/*
 * Adapts property strings, method calls and map callbacks between a Weex map component (WXMap) and
 * a MapController adaptor, which is built only for some MapProvider values. setProperty parses
 * each value, clamps or validates it, and forwards it to the adaptor. Adaptor events come back
 * through the MapEventListener overrides and are re-fired as component events. Showing the user's
 * location runs in stages: an app-level permission check through DynamicPermissionManager, a check
 * that system location is on, then an Android runtime request for fine and coarse location. A
 * pending-request counter decides when a guide dialog may appear. After destroy() the adaptor is
 * null, so every null-guarded method does nothing.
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
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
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

public class MapComponentController extends MapEventListener implements DynamicPermissionResultListener {
    private static final String TAG = "k";
    private static final String RESULT_KEY = "result";
    private static final String DATA_KEY = "data";
    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String POI_NAME_KEY = "poiName";
    private static final String POI_ID_KEY = "poiId";
    /**
     * Center values outside these degree bounds are logged and not applied, not clamped.
     */
    private static final int MAX_LATITUDE = 90;
    private static final int MAX_LONGITUDE = 180;
    private static final int MIN_LATITUDE = -90;
    private static final int MIN_LONGITUDE = -180;
    /**
     * Scale bounds apply to the scale property and setZoomLevels. MAX_SCALE_INDOOR replaces
     * MAX_SCALE as the cap when the adaptor reports an indoor map.
     */
    private static final float MAX_SCALE = 20f;
    private static final float MIN_SCALE = 4f;
    private static final float MAX_SCALE_INDOOR = 22f;
    private static final float DEFAULT_SCALE = 11f;
    private static final float DEFAULT_ROTATE = 0f;
    private static final float MAX_ROTATE = 360f;
    private static final float MIN_ROTATE = 0f;
    /**
     * Tolerance in degrees under which two include-point coordinates count as equal in
     * pointsEqual.
     */
    private static final double COORD_EPSILON = 1e-8;
    /**
     * Stays null for the LIMAN, LIMANINDOOR and TENGXUN providers, and after destroy(); every
     * method below checks it before use.
     */
    private MapController mapAdaptor;
    private Context context;
    private WXSDKInstance instance;
    /**
     * Last requested show-my-location state, re-applied when an app-level permission request
     * succeeds.
     */
    private boolean showMyLocation = false;
    /**
     * True only after locateMyPosition() and reset by the showmylocation property; passed as the
     * second argument of setRotateAndOverlookEnabled.
     */
    private boolean locationRequested = false;
    /**
     * Center coordinates are kept as raw strings so a center is applied only once both latitude
     * and longitude have arrived.
     */
    private String centerLongitude;
    /**
     * Last point list sent to the adaptor, compared with new includepoints values so an unchanged
     * list is not re-applied.
     */
    private List<Point> includePoints;
    private String centerLatitude;
    private WXMap wxComponent;
    /**
     * Created lazily in hasLocationPermission, so requestFineLocation does nothing before the
     * first permission check.
     */
    private DynamicPermissionManager permissionManager;
    private static final String NO_PERMISSION_STATUS = "no_permission";
    private static final String LOCATION_UNAVAILABLE_STATUS = "system_location_unable";
    private static final String FAILED_STATUS = "failed";
    private PermissionsGuideDialog locationGuide;
    private PermissionsGuideDialog fineLocationGuide;
    private LocationManager locationManager;
    /**
     * Counts runtime permission requests still waiting for a result: +1 per request, -1 per
     * handled result. While it is above zero, the permission guide dialog is suppressed.
     */
    private int pendingPermissionCount = 0;
    private LocationGuideHelper guideHelper;

    /**
     * Receives runtime permission results, either from the component's registered callback or from
     * the callback in requestLocationPermission.
     */
    private PermissionResultListener permissionResultListener = new PermissionResultListener() {
        // Handles only request code 22, the code applyShowMyLocation uses. The count is
        // decremented before the guide check so a denied last request can still show the guide.
        // When the first permission is granted, the stored location flags are pushed to the
        // adaptor.
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            if (requestCode != 22) {
                return;
            }
            addPendingPermission(-1);
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mapAdaptor != null) {
                    mapAdaptor.setRotateAndOverlookEnabled(showMyLocation, locationRequested);
                }
            } else {
                showLocationGuide();
            }
        }
    };

    /**
     * Turning the feature off needs no permission. Turning it on passes three gates in order:
     * app-level fine-location permission, then system location services, then runtime fine and
     * coarse permissions. A missing app permission starts an async request whose success re-enters
     * this method through onRequestDynamicPermissionResult. A missing runtime permission ends in
     * the permission listener instead.
     */
    private void applyShowMyLocation(boolean showMyLocation) {
        if (mapAdaptor == null) {
            return;
        }

        if (!showMyLocation) {
            mapAdaptor.setRotateAndOverlookEnabled(false, locationRequested);
            return;
        }

        if (!hasLocationPermission()) {
            requestFineLocation();
            return;
        }

        // A null context is treated like disabled location services, so the guide path is taken;
        // that path then does nothing without an Activity.
        if (context == null || !isLocationUsable(context)) {
            showFineLocationGuide();
            return;
        }

        if (isFineAndCoarseGranted()) {
            mapAdaptor.setRotateAndOverlookEnabled(true, locationRequested);
        } else {
            requestLocationPermission(22);
        }
    }

    /**
     * onPause() is called on the adaptor whenever one exists, before the empty check. An empty
     * string therefore ends after that call with nothing added.
     */
    private void updateCircles(String circles) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.onPause();
        if (TextUtils.isEmpty(circles)) {
            return;
        }
        // The value is a JSON array parsed into CircleOption items; an empty list adds nothing.
        List<CircleOption> circleOptions = WXJsonUtils.getList(circles, CircleOption.class);
        if (circleOptions.size() > 0) {
            mapAdaptor.addCircles(circleOptions);
        }
    }

    /**
     * resetView() runs before parsing, even for an empty value. Controls are then added from the
     * JSON array.
     */
    private void updateControls(String controls) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.resetView();
        if (TextUtils.isEmpty(controls)) {
            return;
        }
        List<Controls> controlsList = WXJsonUtils.getList(controls, Controls.class);
        if (controlsList.size() > 0) {
            mapAdaptor.addControls(controlsList);
        }
    }

    /**
     * Unlike the other list setters, the empty check comes first, so an empty value makes no
     * adaptor call and keeps the stored includePoints.
     */
    private void updateIncludePoints(String points) {
        if (TextUtils.isEmpty(points)) {
            return;
        }
        if (mapAdaptor == null) {
            return;
        }
        List<Point> list = WXJsonUtils.getList(points, Point.class);
        // pointsEqual sorts both lists in place, so the new list and the stored one are reordered
        // even when nothing is applied. Region-change flag 2 is set before the points are added;
        // the includePoints method uses the same flag.
        if (list.size() > 0 && !pointsEqual(list, includePoints)) {
            mapAdaptor.setRegionChangeFlag(2);
            mapAdaptor.addPoints(list);
            includePoints = list;
        }
    }

    /**
     * refresh() runs on the adaptor before the empty check; polygons are added only from a
     * non-empty parsed list.
     */
    private void updatePolygons(String polygons) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.refresh();
        if (TextUtils.isEmpty(polygons)) {
            return;
        }

        List<PolygonOption> polygonList = WXJsonUtils.getList(polygons, PolygonOption.class);
        if (!polygonList.isEmpty()) {
            mapAdaptor.addPolygons(polygonList);
        }
    }

    /**
     * onResume() runs on the adaptor before the empty check; polylines are added only from a
     * non-empty parsed list.
     */
    private void updatePolylines(String polylines) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.onResume();
        if (TextUtils.isEmpty(polylines)) {
            return;
        }
        List<PolylineOption> list = WXJsonUtils.getList(polylines, PolylineOption.class);
        if (list.size() > 0) {
            mapAdaptor.addPolylines(list);
        }
    }

    /**
     * Only a case-insensitive "true" enables the feature; any other value, or a missing one
     * (default "false"), disables it. A property change also clears locationRequested, which only
     * locateMyPosition sets.
     */
    private void updateShowMyLocation(Object param) {
        String showMylocation = WXUtils.getString(param, "false");
        if (showMylocation.equalsIgnoreCase("true")) {
            showMyLocation = true;
        } else {
            showMyLocation = false;
        }
        locationRequested = false;
        applyShowMyLocation(showMyLocation);
    }

    /**
     * Receives the map image from takeSnapshot once the adaptor delivers it.
     */
    public interface SnapshotCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    /**
     * Same signature as the Android runtime permission result, so both the component and
     * requestLocationPermission can forward results here.
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String permissions[], int[] grantResults);
    }

    /**
     * The constructor builds a MapComponentView only for GAODE and BAIDU; the other providers
     * leave the controller without an adaptor.
     */
    public enum MapProvider {
        GAODE, LIMAN, LIMANINDOOR, BAIDU, TENGXUN;
    }

    /**
     * Registers this controller as the adaptor's client so its callbacks reach the event methods
     * below. The permission listener is registered with the component only when the component has
     * an instance; otherwise runtime results arrive only through requestLocationPermission's own
     * callback.
     */
    private void initMap() {
        if (mapAdaptor != null) {
            mapAdaptor.setMapAdaptorClient(this);
            if (wxComponent != null && wxComponent.getInstance() != null) {
                wxComponent.registerPermissionCallback(permissionResultListener);
                if (mapAdaptor instanceof ComponentHost) {
                    ((ComponentHost) mapAdaptor).setComponent(wxComponent);
                }
            }
        }
    }


    /**
     * Construct the controller
     *
     * @param mapProvider the map provider
     * @param wxComponent the using component
     */
    public MapComponentController(Context context, MapProvider mapProvider, WXMap wxComponent, WXSDKInstance instance) {
        // For LIMAN, LIMANINDOOR and TENGXUN no adaptor is created. initMap then does nothing, and
        // every later call falls into its null branch, for example getMapScale() returns -1.
        this.context = context;
        this.instance = instance;
        this.wxComponent = wxComponent;
        switch (mapProvider) {
            case LIMAN:
            case LIMANINDOOR:
            case TENGXUN:
                break;
            default:
                mapAdaptor = new MapComponentView(context, instance);
                break;
        }

        initMap();
    }

    /**
     * Creates one LocationGuideHelper on first use and reuses it for both guide dialogs.
     */
    @NonNull
    private LocationGuideHelper getGuideHelper() {
        if (guideHelper == null) {
            guideHelper = new LocationGuideHelper();
        }
        return guideHelper;
    }

    /**
     * The LocationManager is looked up once and cached until destroy(). "location" is the value of
     * Context.LOCATION_SERVICE. Either the GPS or the network provider being enabled counts as
     * enabled.
     */
    private boolean isLocationEnabled(Context context) {
        if (locationManager == null) {
            Object service = context.getSystemService("location");
            if (service instanceof LocationManager) {
                locationManager = (LocationManager) service;
            }
        }
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Location services are checked only above API 22; on API 22 and below this always returns
     * true.
     */
    private boolean isLocationUsable(Context context) {
        return !(Build.VERSION.SDK_INT > 22 && !isLocationEnabled(context));
    }

    /**
     * The id is sent under both the given key and "id". For example, onMarkerClick("m1") fires
     * "callouttap" with {markerId: m1, id: m1}. An empty id or key fires nothing.
     */
    private void fireIdEvent(String eventName, String id, String param) {

        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(param)) {
            Map<String, Object> params = new HashMap<>(2);
            params.put(param, id);
            params.put("id", id);
            if (wxComponent != null) {
                wxComponent.fireEvent(eventName, params);
            }
        }
    }

    /**
     * The result comes back asynchronously through onRequestDynamicPermissionResult.
     */
    private void requestFineLocation() {
        if (permissionManager != null) {
            permissionManager.requestPermission(instance, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * An empty coordinate type is ignored, so the adaptor keeps its previous type.
     */
    private void applyCoordType(String coordType) {
        if (TextUtils.isEmpty(coordType)) {
            return;
        }
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setCoordType(coordType);
        }
    }

    /**
     * The enableoverlooking flag is forwarded to the adaptor's setTrafficEnabled.
     */
    private void applyOverlooking(boolean enableOverlooking) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setTrafficEnabled(enableOverlooking);
        }
    }

    /**
     * The enablerotate flag is forwarded to the adaptor's setBuildingsEnabled.
     */
    private void applyRotateEnabled(boolean enableRotate) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setBuildingsEnabled(enableRotate);
        }
    }

    /**
     * The enablescroll flag is forwarded to the adaptor's setShowMyLocation.
     */
    private void applyScrollEnabled(boolean enableScroll) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setShowMyLocation(enableScroll);
        }
    }

    /**
     * The enablezoom flag is forwarded to the adaptor's setMyLocationEnabled.
     */
    private void applyZoomEnabled(boolean enableZoom) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setMyLocationEnabled(enableZoom);
        }
    }

    /**
     * Does nothing until both coordinate strings are set. Each value is range-checked separately,
     * and any failure skips the move. For example, latitude "31.2" and longitude "121.5" set flag
     * 0 and move to (31.2, 121.5), while latitude "95" is logged and the center is left unchanged.
     */
    private void applyCenter() {
        boolean isOk = true;
        double latitude = 0.0f;
        double longitude = 0.0f;
        if (centerLatitude != null && centerLongitude != null) {
            try {
                // If latitude fails to parse, longitude is never parsed; the catch marks the whole
                // center invalid.
                latitude = Double.valueOf(centerLatitude);
                if (latitude < MIN_LATITUDE || latitude > MAX_LATITUDE) {
                    isOk = false;
                    FastLogUtils.e("[WXMap] center value not in the range latitude[-90~90]");
                }

                longitude = Double.valueOf(centerLongitude);
                if (longitude < MIN_LONGITUDE || longitude > MAX_LONGITUDE) {
                    isOk = false;
                    FastLogUtils.e("[WXMap] center value not in the range longitude[-180~180]");
                }
            } catch (NumberFormatException e) {
                FastLogUtils.e("set map center fail");
                isOk = false;
            }

            if (isOk && null != this.mapAdaptor) {
                this.mapAdaptor.setRegionChangeFlag(0);
                this.mapAdaptor.setCenter(latitude, longitude, false);
            }
        }
    }

    /**
     * The color string goes to the adaptor unchecked, null included, unlike the icon path, which
     * skips empty values.
     */
    private void applyLocationFillColor(String fillColor) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setLocationFillColor(fillColor);
        }
    }

    private void applyLocationIconPath(String locationIconPath) {
        if (TextUtils.isEmpty(locationIconPath)) {
            return;
        }
        // Surrounding whitespace is trimmed before the path reaches the adaptor.
        String location = locationIconPath.trim();
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setLocationIconPath(location);
        }
    }

    private void applyLocationStrokeColor(String strokeColor) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setLocationStrokeColor(strokeColor);
        }
    }

    /**
     * set option of the map component
     *
     * @param key   The key of the property
     * @param param The value of the property
     * @return Whether the key can be handled
     */
    private boolean applyOption(String key, Object param) {
        // Handles the keys setProperty does not handle itself. The boolean default used when a
        // value cannot be read differs per key: scroll, zoom, rotate and compass default to true,
        // the others to false. A false return tells setProperty's caller the key is unknown.
        boolean result = true;
        switch (key) {
            case "enablescroll":
                applyScrollEnabled(WXUtils.getBoolean(param, Boolean.TRUE));
                break;
            case "enablezoom":
                applyZoomEnabled(WXUtils.getBoolean(param, Boolean.TRUE));
                break;
            case "enableoverlooking":
                applyOverlooking(WXUtils.getBoolean(param, Boolean.FALSE));
                break;
            case "enablerotate":
                applyRotateEnabled(WXUtils.getBoolean(param, Boolean.TRUE));
                break;
            case "mylocationStrokeColor":
                applyLocationStrokeColor(WXUtils.getString(param, null));
                break;
            case "mylocationFillColor":
                applyLocationFillColor(WXUtils.getString(param, null));
                break;
            case "mylocationIconPath":
                applyLocationIconPath(WXUtils.getString(param, null));
                break;
            case "polygons":
                updatePolygons(WXUtils.getString(param, null));
                break;
            case "showscale":
                applyShowScale(WXUtils.getBoolean(param, Boolean.FALSE));
                break;
            case "showcompass":
                applyShowCompass(WXUtils.getBoolean(param, Boolean.TRUE));
                break;
            case "showzoom":
                applyShowZoom(WXUtils.getBoolean(param, Boolean.FALSE));
                break;
            default:
                FastLogUtils.d("[WXMap] map component not processed para");
                result = false;
                break;
        }
        return result;
    }

    /**
     * A missing or unparsable value falls back to 0, and the result is clamped to 0..360. For
     * example, "400" becomes 360 and "-5" becomes 0. Region-change flag 3 is set before rotating.
     */
    private void applyRotate(String rotate) {
        float rotateFloatValue = DEFAULT_ROTATE;
        if (!TextUtils.isEmpty(rotate)) {
            try {
                rotateFloatValue = Float.parseFloat(rotate);
            } catch (NumberFormatException e) {
                FastLogUtils.e("set rotate fail,use default rotate");
            }
        }
        if (rotateFloatValue < MIN_ROTATE) {
            rotateFloatValue = MIN_ROTATE;
        }
        if (rotateFloatValue > MAX_ROTATE) {
            rotateFloatValue = MAX_ROTATE;
        }

        if (null != this.mapAdaptor) {
            this.mapAdaptor.setRegionChangeFlag(3);
            this.mapAdaptor.setRotate(rotateFloatValue);
        }
    }

    /**
     * Unparsable or empty input falls back to 11, and values below 4 become 4. The upper cap
     * depends on the adaptor: "25" becomes 20 on a normal map and 22 on an indoor map. With no
     * adaptor the else-if branch still caps at 22, but nothing is applied. A value such as "21" on
     * an indoor map passes both checks and stays 21.
     */
    private void applyScale(String scale) {
        float scaleFloatValue = DEFAULT_SCALE;
        if (!TextUtils.isEmpty(scale)) {
            try {
                scaleFloatValue = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
                FastLogUtils.e("set scale fail,use default scale");
            }
        }
        if (scaleFloatValue < MIN_SCALE) {
            scaleFloatValue = MIN_SCALE;
        }
        if (scaleFloatValue > MAX_SCALE && this.mapAdaptor != null && !this.mapAdaptor.getIndoorMap()) {
            scaleFloatValue = MAX_SCALE;
        } else if (scaleFloatValue > MAX_SCALE_INDOOR) {
            scaleFloatValue = MAX_SCALE_INDOOR;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setRegionChangeFlag(0);
            this.mapAdaptor.setScale(scaleFloatValue);
        }
    }

    /**
     * The showcompass flag is forwarded to the adaptor's setHeatMapEnabled.
     */
    private void applyShowCompass(boolean show) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setHeatMapEnabled(show);
        }
    }

    /**
     * clearOverlays() runs before the empty check; ground overlays are then added from the parsed
     * JSON array.
     */
    private void updateGroundOverlays(String groundOverlays) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.clearOverlays();
        if (TextUtils.isEmpty(groundOverlays)) {
            return;
        }
        List<GroundOverlayParam> groundOverlayParams = WXJsonUtils.getList(groundOverlays, GroundOverlayParam.class);
        if (groundOverlayParams.size() > 0) {
            mapAdaptor.addGroundOverlays(groundOverlayParams);
        }
    }

    /**
     * The showscale flag is forwarded to the adaptor's setScrollGesturesEnabled.
     */
    private void applyShowScale(boolean show) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setScrollGesturesEnabled(show);
        }
    }

    /**
     * hideInfoWindow() runs before the empty check; markers are then added from the parsed JSON
     * array.
     */
    private void updateMarkers(String markers) {
        if (mapAdaptor == null) {
            return;
        }
        mapAdaptor.hideInfoWindow();
        if (TextUtils.isEmpty(markers)) {
            return;
        }
        List<MarkerOption> markerList = WXJsonUtils.getList(markers, MarkerOption.class);
        if (markerList.size() > 0) {
            mapAdaptor.addMarkers(markerList);
        }
    }

    /**
     * The showzoom flag is forwarded to the adaptor's setCompassEnabled.
     */
    private void applyShowZoom(boolean show) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setCompassEnabled(show);
        }
    }

    /**
     * Checks the app-level "ACCESS_FINE_LOCATION" grant for the page's package. The package name
     * stays null when the instance is not a FastSdkInstance. Without a context no manager can be
     * created, so the result is false.
     */
    private boolean hasLocationPermission() {
        String packageName = null;
        if (instance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) instance).getPageConfig().getPackageName();
        }
        if (permissionManager == null &&  context != null) {
            permissionManager = new DynamicPermissionManager(context);
        }
        return permissionManager != null && permissionManager.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    /**
     * Shown only for an Activity context and only when the helper allows it. The dialog is created
     * once and reused.
     */
    private void showFineLocationGuide() {
        if (!(context instanceof Activity)) {
            return;
        }
        if (getGuideHelper().shouldShowLocationGuide(context)) {
            if (fineLocationGuide == null) {
                fineLocationGuide = getGuideHelper().createLocationUnableDialog((Activity) context);
            }
            if (fineLocationGuide != null) {
                fineLocationGuide.show();
            }
        }
    }

    /**
     * Suppressed while any runtime request is still pending, so the guide appears only after the
     * last outstanding result.
     */
    private void showLocationGuide() {
        if (pendingPermissionCount > 0) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (getGuideHelper().shouldShowPermissionGuide(context, Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION))) {
            if (locationGuide == null) {
                locationGuide = getGuideHelper().createLocationPermissionDialog((Activity) context);
            }
            if (locationGuide != null) {
                locationGuide.show();
            }
        }
    }

    /**
     * Both fine and coarse location must be granted; one alone leads to a new runtime request.
     */
    private boolean isFineAndCoarseGranted() {
        Context ctx = context;
        return PermissionUtils.isPermissionGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.isPermissionGranted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void addPendingPermission(int delta) {
        pendingPermissionCount += delta;
    }

    /**
     * The pending count is raised only when a request is actually sent; a non-Activity context
     * returns first. The result goes to permissionResultListener, which decrements the count, and
     * is then passed on to SystemDynamicPermissionManager.
     */
    private void requestLocationPermission(int requestCode) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        addPendingPermission(1);
        SystemDynamicPermissionManager.requestActivityPermissions((Activity) context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        permissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
                        SystemDynamicPermissionManager.onActivityPermissionResult(
                                (Activity) context, permissions, grantResults);
                    }
                });
    }

    /**
     * A null list on either side counts as different, so the first includepoints value is always
     * applied. Both lists are sorted in place before the pairwise comparison. Two null entries at
     * the same position count as equal. Coordinates match when each differs by at most 1e-8
     * degrees.
     */
    private boolean pointsEqual(List<Point> listA, List<Point> listB) {
        if (listA == null || listB == null) {
            return false;
        }
        if (listA.size() != listB.size()) {
            return false;
        }
        Collections.sort(listA);
        Collections.sort(listB);
        for (int i = 0; i < listA.size(); i++) {
            if (listA.get(i) == null || listB.get(i) == null) {
                if (listA.get(i) == null && listB.get(i) != null) {
                    return false;
                }
                if (listA.get(i) != null && listB.get(i) == null) {
                    return false;
                }
                continue;
            }
            if (Math.abs(listA.get(i).getLatitude() - listB.get(i).getLatitude()) > COORD_EPSILON
                    || Math.abs(listA.get(i).getLongitude() - listB.get(i).getLongitude()) > COORD_EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a map object containing the latitude and longitude of the map center
     */
    public HashMap<String, Object> getCenterLocation() {
        // Returns null when there is no adaptor, for example after destroy().
        if (null != this.mapAdaptor) {
            return this.mapAdaptor.getCenterLocation();
        } else {
            return null;
        }
    }

    /**
     * Merges center, coordinate type, scale, rotation, location flag, settings and location config
     * into one map. Later putAll calls overwrite earlier entries with the same key. With no
     * adaptor the map is empty.
     */
    public Map<String, Object> getMapState() {
        Map<String, Object> stateMap = new HashMap<>();
        if (null != this.mapAdaptor) {
            stateMap.putAll(getCenterLocation());
            stateMap.put("coordtype", getCoordType());
            stateMap.put("scale", getMapScale());
            stateMap.put("rotate", mapAdaptor.getRotate());
            stateMap.put("showmylocation", mapAdaptor.getShowMyLocation());
            stateMap.putAll(mapAdaptor.getSettingsMap());
            stateMap.putAll(mapAdaptor.getLocationConfig());
        }
        return stateMap;
    }

    /**
     * get the coordinate type
     *
     * @return the coordinate type
     */
    public String getCoordType() {
        // Returns null when there is no adaptor.
        if (null != this.mapAdaptor) {
            return this.mapAdaptor.getCoordType();
        } else {
            return null;
        }
    }

    /**
     * Returns the map latitude/longitude coordinates for the northeast, southwest, etc., of the map canvas area
     *
     * @return General area on the map.
     */
    public HashMap<String, Point> getRegion() {
        // Returns null when there is no adaptor.
        if (null != this.mapAdaptor) {
            return this.mapAdaptor.getRegion();
        } else {
            return null;
        }
    }

    /**
     * Returns the zoom level of the map
     *
     * @return The zoom level of the map.
     */
    public float getMapScale() {
        // -1 marks the absence of an adaptor, since valid scales here are at least 4.
        if (null != this.mapAdaptor) {
            return this.mapAdaptor.getMapScale();
        } else {
            return -1f;
        }
    }

    /**
     * get the view of the map component
     *
     * @return the map component view
     */
    public FrameLayout getMapView() {
        // Returns null both without an adaptor and when the adaptor's view is not a FrameLayout.
        if (null != this.mapAdaptor) {
            View view = this.mapAdaptor.getView();
            if (view instanceof FrameLayout) {
                return (FrameLayout) view;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Adjusts the map view so that the given points are included
     */
    public MapController.OpResult includePoints(String para) {
        // Any parse exception is logged and reported as ERROR, like an empty string.
        if (TextUtils.isEmpty(para)) {
            return MapController.OpResult.ERROR;
        }
        IncludePointsOption includePointsOption = null;
        try {
            includePointsOption = JSON.parseObject(para, IncludePointsOption.class);
        } catch (Exception e) {
            FastLogUtils.e("include points parse fail");
        }
        if (null != this.mapAdaptor && null != includePointsOption) {
            this.mapAdaptor.setRegionChangeFlag(2);
            // The points are remembered for the includepoints property only when no padding is
            // given. A padded call clears the stored list, so the next includepoints value is
            // applied even if its points are the same.
            this.includePoints = TextUtils.isEmpty(includePointsOption.getPadding())
                    ? includePointsOption.getPoints() : null;
            return this.mapAdaptor.includePoints(includePointsOption);
        } else {
            return MapController.OpResult.ERROR;
        }
    }

    /**
     * Active positioning and repositioning
     */
    public void locateMyPosition() {
        // Sets both flags so the permission listener, once permission is granted, passes
        // locationRequested as true. Region-change flag 1 is set before the location flow starts.
        if (null != this.mapAdaptor) {
            showMyLocation = true;
            locationRequested = true;
            this.mapAdaptor.setRegionChangeFlag(1);
            applyShowMyLocation(showMyLocation);
        }
    }

    /**
     * add a view to the map controller
     *
     * @param view the view to be added
     */
    public void addView(View view) {
        // Views added before an adaptor exists, or after destroy(), are not kept.
        if (null != this.mapAdaptor) {
            this.mapAdaptor.addChildView(view);
        }
    }

    /**
     * The drag offsets are forwarded to the adaptor's setLogoMargin.
     */
    public void dragBy(int x, int y) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setLogoMargin(x, y);
        }
    }

    @Override
    public void onMarkerClick(String markerId) {
        // Fired as "callouttap", with the id under markerId and id.
        fireIdEvent("callouttap", markerId, "markerId");

    }

    @Override
    public void onOverlayClick(String overlayId) {
        // Fired as "controltap", with the id under controlId and id.
        fireIdEvent("controltap", overlayId, "controlId");
    }

    @Override
    public void onMapTouch() {
        // Fires "loaded" with null params.
        if (wxComponent != null) {
            wxComponent.fireEvent("loaded", null);
        }
    }

    @Override
    public void onPoiClick(MapPoi mapPoi) {
        // The event is fired even for a null POI, then with an empty params map. Coordinates are
        // added only when the POI has a position.
        if (wxComponent != null) {
            HashMap<String, Object> params = new HashMap<>(4);
            if (mapPoi != null) {
                params.put(POI_ID_KEY, mapPoi.getUid());
                params.put(POI_NAME_KEY, mapPoi.getName());
                if (mapPoi.getPosition() != null) {
                    params.put(LATITUDE_KEY, mapPoi.getPosition().latitude);
                    params.put(LONGITUDE_KEY, mapPoi.getPosition().longitude);
                }
            }
            wxComponent.fireEvent("poitap", params);
        }
    }

    /**
     * The indoor setting changes the scale cap applyScale uses.
     */
    public void setIndoorMap(boolean enableIndoorMap) {
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setIndoorMap(enableIndoorMap);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A null latLng still fires "tap", with empty params.
        if (wxComponent != null) {
            HashMap<String, Object> params = new HashMap<>(2);
            if (latLng != null) {
                params.put(LATITUDE_KEY, latLng.latitude);
                params.put(LONGITUDE_KEY, latLng.longitude);
            }
            wxComponent.fireEvent("tap", params);
        }
    }

    /**
     * set Direction
     */
    public void setLayoutDirection(String layoutDirection) {
        if (this.mapAdaptor != null) {
            mapAdaptor.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * @param markerId markerId
     */
    @Override
    public void onCustomEvent(String markerId) {
        // Fired as "markertap", with the id under markerId and id.
        fireIdEvent("markertap", markerId, "markerId");
    }

    @Override
    public void onStatusChanged(HashMap<String, Object> region) {
        // The adaptor's region map is passed to "regionchange" unchanged.
        if (wxComponent != null) {
            wxComponent.fireEvent("regionchange", region);
        }
    }

    /**
     * set the map zoom level
     *
     * @param param object holding minLevel and maxLevel
     */
    public void setZoomLevels(Object param) {

        // Errors are only logged; the caller gets no result.
        String errorMsg = "";
        if (param == null) {
            errorMsg = "param is null";
        } else if (!(param instanceof JSONObject)) {
            errorMsg = "param is not correct type";
        } else {
            final JSONObject zoomLevels = (JSONObject) param;
            // Both keys are required. A value that cannot be read as a float leaves its variable
            // null, and that is reported below.
            if (zoomLevels.containsKey("minLevel") && zoomLevels.containsKey("maxLevel")) {
                Float minLevel = null;
                Float maxLevel = null;
                try {
                    minLevel = zoomLevels.getFloat("minLevel");
                    maxLevel = zoomLevels.getFloat("maxLevel");
                } catch (NumberFormatException e) {
                    FastLogUtils.e("parse fail");
                } catch (JSONException e) {
                    FastLogUtils.e("illegal value");
                }
                if (minLevel == null || maxLevel == null) {
                    errorMsg = "minLevel or maxLevel is illegal value";
                } else {
                    // Bounds are clamped before they are compared. For example, min 2 and max 25
                    // become 4 and 20 and are applied, while min 18 and max 10 are rejected. Note
                    // that setOverlook takes maxLevel first.
                    if (MIN_SCALE > minLevel) {
                        minLevel = MIN_SCALE;
                    }
                    if (MAX_SCALE < maxLevel) {
                        maxLevel = MAX_SCALE;
                    }
                    if (minLevel > maxLevel) {
                        errorMsg = "need to keep maxLevel bigger than minLevel";
                    } else {
                        if (mapAdaptor != null) {
                            mapAdaptor.setOverlook(maxLevel, minLevel);
                        }
                    }
                }
            } else {
                errorMsg = "minLevel and maxLevel are all needed";
            }
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            FastLogUtils.e(errorMsg);
        }
    }

    /**
     * Known keys return true even when their value is rejected later. Unknown keys fall through to
     * applyOption, whose result is returned.
     */
    public boolean setProperty(String key, Object param) {
        switch (key) {
            // Latitude and longitude each store their string and retry applyCenter, which moves
            // the map only once both are set.
            case "latitude":
                centerLatitude = WXUtils.getString(param, null);
                applyCenter();
                break;
            // The misspelled "longtitude" key is accepted as an alias of "longitude".
            case "longtitude":
            case "longitude":
                centerLongitude = WXUtils.getString(param, null);
                applyCenter();
                break;
            case "coordtype":
                FastLogUtils.w("[WXMap] to set baidu map coord type");
                applyCoordType(WXUtils.getString(param, null));
                break;
            case "rotate":
                FastLogUtils.w("[WXMap] to set rotate property");
                // When no value can be read, the rotate and scale defaults are passed as strings
                // and parsed back in applyRotate and applyScale.
                applyRotate(WXUtils.getString(param, String.valueOf(DEFAULT_ROTATE)));
                break;
            case "scale":
                applyScale(WXUtils.getString(param, String.valueOf(DEFAULT_SCALE)));
                break;
            // Both spellings of the key reach the same handler.
            case "showmylocation":
            case "showmyLocation":
                updateShowMyLocation(param);
                break;
            case "markers":
                updateMarkers(WXUtils.getString(param, null));
                break;
            case "includepoints":
                updateIncludePoints(WXUtils.getString(param, null));
                break;
            case "controls":
                updateControls(WXUtils.getString(param, null));
                break;
            case "circles":
                updateCircles(WXUtils.getString(param, null));
                break;
            case "groundoverlays":
                updateGroundOverlays(WXUtils.getString(param, null));
                break;
            case "polylines":
                updatePolylines(WXUtils.getString(param, null));
                break;
            default:
                return applyOption(key, param);
        }
        return true;
    }

    public void setMapOffset(int xOffset, int yOffset) {
        // The offsets are forwarded to the adaptor's setCompassPosition.
        if (null != this.mapAdaptor) {
            this.mapAdaptor.setCompassPosition(xOffset, yOffset);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean result) {
        // Re-runs the location flow after an app-level grant; a denial leaves everything
        // unchanged.
        if (result) {
            applyShowMyLocation(showMyLocation);
        }
    }

    /**
     * Ignored when there is no adaptor.
     */
    public void addCustomMarker(CustomMarker customMarker) {
        if (mapAdaptor != null) {
            mapAdaptor.addCustomMarker(customMarker);
        }
    }

    /**
     * set the padding of the map view
     *
     * @param left left padding
     * @param top  top padding
     */
    public void setViewPadding(int left, int top) {
        // Only left and top padding are forwarded.
        if (null != this.mapAdaptor) {
            mapAdaptor.setPadding(left, top);
        }
    }

    /**
     * query data from the map
     *
     * @param method   the query type
     * @param param    the params object
     * @param callback the received callback
     */
    public void queryMapData(String method, String param, JSCallback callback) {
        // Without an adaptor the callback is never invoked.
        if (null != this.mapAdaptor) {
            this.mapAdaptor.invokeMethod(method, param, callback);
        }
    }

    /**
     * Moving markers smoothly
     *
     * @param param translate params
     */
    public MapController.OpResult translateMarker(Object param, @Nullable JSCallback callback) {
        // An empty parameter, a missing adaptor or a JSON parse error all return ERROR. Otherwise
        // the adaptor's own result is returned.
        String para = WXUtils.getString(param, null);
        if (TextUtils.isEmpty(para) || null == this.mapAdaptor) {
            return MapController.OpResult.ERROR;
        }
        MarkerTranslateParam translateParam = null;
        try {
            translateParam = JSON.parseObject(para, MarkerTranslateParam.class);
        } catch (JSONException e) {
            FastLogUtils.e("translate marker fail");
            return MapController.OpResult.ERROR;
        }
        return this.mapAdaptor.translateMarker(translateParam, callback);
    }

    /**
     * convert coord to ll coord
     *
     * @param param the coord params
     * @return the latlng coords of the ll
     */
    public LatLng convertCoord(Object param) {
        // Returns null for an empty parameter, a missing adaptor or a parse error; otherwise the
        // adaptor converts the coordinates.
        String para = WXUtils.getString(param, null);
        if (TextUtils.isEmpty(para) || null == this.mapAdaptor) {
            return null;
        }
        CoordParams coordParams = null;
        try {
            coordParams = JSON.parseObject(para, CoordParams.class);
        } catch (JSONException e) {
            FastLogUtils.e("covent coord fail");
            return null;
        }
        return this.mapAdaptor.toLatLng(coordParams);
    }

    /**
     * take a snapshot of the map
     */
    public void takeSnapshot(SnapshotCallback callback) {
        // Without an adaptor the callback is never called. Otherwise a wrapper is handed to
        // setMapEventListener and forwards the bitmap when the adaptor invokes it.
        if (null == this.mapAdaptor) {
            return;
        }
        mapAdaptor.setMapEventListener(new SnapshotCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * destroy the view and release the resources
     */
    public void destroy() {
        // The adaptor is nulled after being destroyed, so later calls on this controller hit their
        // null guards.
        if (null != mapAdaptor) {
            FastLogUtils.d("[WXMap] destroy the map");
            mapAdaptor.destroy();
            mapAdaptor = null;
        }
        if (null != wxComponent) {
            // Unregisters the permission listener from the component.
            wxComponent.registerPermissionCallback(null);
        }

        // The cached LocationManager is dropped; each guide dialog is destroyed and cleared, so a
        // later guide would create a new one.
        locationManager = null;
        if (fineLocationGuide != null) {
            fineLocationGuide.destroy();
            fineLocationGuide = null;
        }
        if (locationGuide != null) {
            locationGuide.destroy();
            locationGuide = null;
        }
    }


}
