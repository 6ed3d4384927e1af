/*
 * Bridges a web-app map component to a native map view. Property writes arrive as string keys with
 * loosely typed values, are parsed, clamped and passed to a MapApi delegate. Native callbacks come
 * back through the MapEventCallback overrides and are re-emitted as named events that carry a
 * detail object. Only GAODE and BAIDU create a delegate; for the other types, and after destroy,
 * forwarding calls do nothing or return null, -1 or ERROR. Showing the user's location checks app
 * permission, device location services and runtime permissions, and resumes when results are
 * passed back into onRequestDynamicPermissionResult or onPermissionResult.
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
import com.huawei.fastapp.CanvasUtils;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.MapComponent;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map adapter, only supports GAODE Map and BAIDU Map.
 */
public class MapAdapter extends MapEventCallback
        implements DynamicPermissionResultListener {
    private static final String LOG_TAG = "i";
    private static final float OVERLOOKING_DEFAULT = 0f;
    private static final float OVERLOOKING_RATE = 360f;
    private static final float OVERLOOKING_MAX = 0f;
    private static final float OVERLOOKING_MIN = -45f;
    private static final float ROTATE_DEFAULT = 0f;
    private static final float SCALE_DEFAULT = 4f;
    private static final float SCALE_MIN = 4f;
    private static final float SCALE_MAX_ILLEGAL = 20f; // no indoor scene
    private static final float SCALE_MAX = 22f;
    private static final float SKEW_DEFAULT = 0f;
    /**
     * Tolerance used by isSamePointList for both latitude and longitude, so two points that differ
     * by 1e-8 degrees or less on each axis compare equal.
     */
    private static final double LATITUDE_ERROR = 0.00000001D;
    /**
     * Inclusive bounds checked by applyCenter, so a latitude of exactly -90 or a longitude of
     * exactly 180 is accepted.
     */
    private static final int MIN_LATITUDE = -90;
    private static final int MAX_LATITUDE = 90;
    private static final int MIN_LONGITUDE = -180;
    private static final int MAX_LONGITUDE = 180;

    /**
     * MapType.
     */
    public enum MapType {
        /**
         * GAODE.
         */
        GAODE,

        /**
         * LIMAN.
         */
        LIMAN,

        /**
         * LIMANINDOOR.
         */
        LIMANINDOOR,

        /**
         * BAIDU.
         */
        BAIDU,

        /**
         * TENGXUN.
         */
        TENGXUN
    }

    /**
     * Raw strings from the latitude and longitude properties or from setCenter. applyCenter moves
     * the map only when both are non-null, so each value waits here for the other. A later change
     * to one of them reuses the stored value of the other.
     */
    private String longitudeStr;
    private String latitudeStr;
    /**
     * Last requested location visibility. It is read again when a dynamic permission grant or a
     * runtime permission result arrives, so the pending show request can be completed.
     */
    private boolean isLocationOpen = false;
    /**
     * Passed as the second argument to setLocationVisible. enableLocation sets it to true and the
     * showLocation property resets it to false.
     */
    private boolean isFinishedLocation = false;
    /**
     * Null for the LIMAN, LIMANINDOOR and TENGXUN map types and after destroy, which is why every
     * forwarding method checks it first.
     */
    private MapApi mapDelegate;
    private MapEventDispatcher eventListener;
    /**
     * Points from the last includePoints call made without padding, or from the last applied
     * includepoints property. updateRegion uses them to skip repeats, and includePoints with
     * padding clears them to null.
     */
    private List<Point> points;
    private Context context;
    /**
     * Created lazily by hasLocationPermission, and only when context is non-null.
     */
    private DynamicPermissionManager permissionChecker;
    /**
     * Cached by isLocationEnabled; destroy clears it so it is fetched again on next use.
     */
    private LocationManager locationManager;
    private LocationGuideHelper permissionHelper;
    private PermissionsGuideDialog permissionGuide;
    private AppInstance webApp;
    private PermissionsGuideDialog locationGuide;
    private String coordType;
    /**
     * Counts runtime permission requests started by requestLocationPermission whose results have
     * not yet reached permissionCallback. showLocationGuide stays silent while this is above zero.
     */
    private int requestPermissionCount = 0;

    /**
     * The given MapComponent is stored as the event dispatcher and receives every event emitted by
     * the callbacks below.
     */
    public MapAdapter(Context mContext, MapType mapType, MapComponent eventListener,
        AppInstance webapp) {
        this.context = mContext;
        this.webApp = webapp;
        this.eventListener = eventListener;
        // Only GAODE and BAIDU reach the default branch and get a MapComponentView; the other
        // three types leave mapDelegate null.
        switch (mapType) {
            case LIMAN:
            case LIMANINDOOR:
            case TENGXUN:
                break;
            default:
                mapDelegate = new MapComponentView(mContext, webapp);
                break;
        }
        // Registering this adapter as the delegate's client is what routes native map callbacks
        // into the overrides below.
        bindMapAdapter();
    }

    private void bindMapAdapter() {
        if (mapDelegate != null) {
            mapDelegate.setMapAdaptorClient(this);
        }
    }

    /**
     * onPoiClick.
     *
     * @param mapPoi MapPoi
     */
    @Override
    public void onPoiClick(MapPoi mapPoi) {
        // The payload is {detail: {poiId, poiName, name, latitude, longitude}}, with the name sent
        // under both poiName and name. A null POI still emits poitap with an empty detail, and a
        // POI without a position leaves out the two coordinates.
        if (eventListener != null) {
            JSONObject detailActual = new JSONObject();
            if (mapPoi != null) {
                detailActual.put("poiId", mapPoi.getUid());
                detailActual.put("poiName", mapPoi.getName());
                detailActual.put("name", mapPoi.getName());
                if (mapPoi.getPosition() != null) {
                    detailActual.put("latitude", mapPoi.getPosition().latitude);
                    detailActual.put("longitude", mapPoi.getPosition().longitude);
                }
            }

            JSONObject detail = new JSONObject();
            detail.put("detail", detailActual);
            eventListener.onEvent("poitap", detail);
        }
    }

    /**
     * onMapClick.
     *
     * @param latLng LatLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Uses the same detail wrapping as onPoiClick; a null LatLng still emits tap, with an
        // empty detail.
        if (eventListener != null) {
            JSONObject detailActual = new JSONObject();
            if (latLng != null) {
                detailActual.put("latitude", latLng.latitude);
                detailActual.put("longitude", latLng.longitude);
            }

            JSONObject detail = new JSONObject();
            detail.put("detail", detailActual);
            eventListener.onEvent("tap", detail);
        }
    }

    /**
     * onMarkerClick.
     *
     * @param id marker id
     */
    @Override
    public void onMarkerClick(String id) {
        // Emits markertap with the id under both markerId and id.
        emitMarkerEvent("markertap", id, "markerId");
    }

    /**
     * onControlClick.
     *
     * @param id marker id
     */
    @Override
    public void onControlClick(String id) {
        emitMarkerEvent("labeltap", id, "markerId");
    }

    /**
     * onRegionChange.
     *
     * @param regionActual  regionActual
     */
    @Override
    public void onRegionChange(JSONObject regionActual) {
        if (eventListener != null) {
            eventListener.onEvent("regionchange", regionActual);
        }
    }

    /**
     * onMapReady.
     */
    @Override
    public void onMapReady() {
        if (eventListener != null) {
            // No payload is passed with this event.
            eventListener.onEvent("updated", null);
        }
    }

    /**
     * onMapLoaded.
     *
     * @param id marker Id.
     */
    @Override
    public void onMapLoaded(String id) {
        emitMarkerEvent("callouttap", id, "markerId");
    }

    /**
     * onMapError.
     *
     * @param id control Id.
     */
    @Override
    public void onMapError(String id) {
        emitMarkerEvent("controltap", id, "controlId");
    }

    private void emitMarkerEvent(String type, String id, String idKey) {
        // An empty id or key drops the event entirely, unlike onMapClick, which still fires with
        // an empty detail. Example: id m1 with key markerId yields {detail: {markerId: m1, id:
        // m1}}.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(idKey)) {
            JSONObject detailActual = new JSONObject();
            detailActual.put(idKey, id);
            detailActual.put("id", id);

            JSONObject detail = new JSONObject();
            detail.put("detail", detailActual);
            if (eventListener != null) {
                eventListener.onEvent(type, detail);
            }
        }
    }

    /**
     * Second stage of the key dispatch. Keys not matched here go on to setCommonProperty, whose
     * false result means the key is unknown. Several keys accept both camelCase and lowercase
     * spellings, and layerStyle and enable3D are only logged or ignored but still return true.
     */
    private boolean setAdvancedProperty(String key, Object value) {
        switch (key) {
            case "rotate":
                WebAppLogger.info(LOG_TAG, "to set rotate property");
                String rotate = CanvasUtils.getString(value, String.valueOf(ROTATE_DEFAULT));
                setRotate(rotate);
                break;
            case "overlooking":
                WebAppLogger.info(LOG_TAG, "to set overlooking property");
                String overLooking = CanvasUtils.getString(value, String.valueOf(OVERLOOKING_DEFAULT));
                setOverlooking(overLooking, false);
                break;
            case "skew":
                String skew = CanvasUtils.getString(value, String.valueOf(SKEW_DEFAULT));
                // Skew goes through the same clamp as overlooking but is negated first, so a skew
                // of 30 becomes an overlooking of -30.
                setOverlooking(skew, true);
                break;
            case "layerStyle":
                WebAppLogger.info(LOG_TAG, "to set LAYER_STYLE property");
                break;
            case "showCompass":
            case "showcompass":
                boolean showcompass = CanvasUtils.getBoolean(value, Boolean.TRUE);
                setShowCompass(showcompass);
                break;
            case "showScale":
                WebAppLogger.info(LOG_TAG, "to set show scale property");
                boolean showscale = CanvasUtils.getBooleanValue(value, "false");
                setShowScale(showscale);
                break;
            case "enable3D":
                break;
            case "enableOverlooking":
            case "enableoverlooking":
                boolean isOverview = CanvasUtils.getBooleanValue(value, "false");
                setOverlookingEnabled(isOverview);
                break;
            case "enableZoom":
            case "enablezoom":
                boolean isZoom = CanvasUtils.getBoolean(value, Boolean.TRUE);
                setZoomEnabled(isZoom);
                break;
            default:
                return setCommonProperty(key, value);
        }
        return true;
    }

    /**
     * Last stage of the dispatch; returning false tells setProperty that no stage handled the key.
     */
    private boolean setCommonProperty(String key, Object value) {
        switch (key) {
            case "enableRotate":
            case "enablerotate":
                boolean isRotate = CanvasUtils.getBoolean(value, Boolean.TRUE);
                setRotateEnabled(isRotate);
                break;
            case "enableSatellite":
            case "enablesatellite":
                WebAppLogger.info(LOG_TAG, "to set satellite property");
                boolean satellite = CanvasUtils.getBooleanValue(value, "false");
                setSatellite(satellite);
                break;
            case "enableScroll":
            case "enablescroll":
                boolean isScroll = CanvasUtils.getBoolean(value, Boolean.TRUE);
                setScrollEnabled(isScroll);
                break;
            case "enableTraffic":
            case "enabletraffic":
                WebAppLogger.info(LOG_TAG, "to set traffic property");
                boolean traffic = CanvasUtils.getBooleanValue(value, "false");
                setTraffic(traffic);
                break;
            case "coordtype":
                WebAppLogger.info(LOG_TAG, "to set baidu map coord type");
                String type = CanvasUtils.getString(value, null);
                // The raw type is kept in the coordType field even when it is null, while
                // setCoordType forwards only a non-null value.
                coordType = type;
                setCoordType(type);
                break;
            case "setting":
                // The value is read as a JSON object and each of its entries is fed back through
                // setProperty.
                applySettings(value);
                break;
            case "groundoverlays":
                String overlays = CanvasUtils.getString(value, null);
                updateGroundOverlays(overlays);
                break;
            case "mylocationFillColor":
                String locafillColor = CanvasUtils.getString(value, null);
                setLocationFillColor(locafillColor);
                break;
            case "mylocationStrokeColor":
                String locastrokeColor = CanvasUtils.getString(value, null);
                setLocationStrokeColor(locastrokeColor);
                break;
            case "mylocationIconPath":
                String locaiconPath = CanvasUtils.getString(value, null);
                setLocationIconPath(locaiconPath);
                break;
            default:
                return false;
        }
        return true;
    }

    @SuppressWarnings("PMD.LooseCoupling")
    private boolean applyProperty(String key, Object valueActual) {

        switch (key) {
            case "latitude":
                latitudeStr = CanvasUtils.getString(valueActual, null);
                // A latitude alone does not move the map; applyCenter waits until a longitude has
                // also been stored.
                applyCenter();
                break;
            case "longitude":
                longitudeStr = CanvasUtils.getString(valueActual, null);
                applyCenter();
                break;
            case "scale":
                String scale = CanvasUtils.getString(valueActual, String.valueOf(SCALE_DEFAULT));
                setScale(scale);
                break;
            case "covers":
                WebAppLogger.info(LOG_TAG, "to set COVERS property");
                break;
            case "markers":
                String value = CanvasUtils.getString(valueActual, null);
                updateMarkers(value);
                break;
            case "polylines":
            case "polyline":
                String value1 = CanvasUtils.getString(valueActual, null);
                updatePolylines(value1);
                break;
            case "circles":
                String value2 = CanvasUtils.getString(valueActual, null);
                updateCircles(value2);
                break;
            case "controls":
                String value3 = CanvasUtils.getString(valueActual, null);
                updateControls(value3);
                break;
            case "includepoints":
            case "includePoints":
                String value4 = CanvasUtils.getString(valueActual, null);
                updateRegion(value4);
                break;
            case "showlocation":
            case "showLocation":
            case "showmylocation":
                // Three spellings share one handler, which records the flag and restarts the
                // location permission chain.
                setShowLocation(valueActual);
                break;
            case "polygons":
                String value5 = CanvasUtils.getString(valueActual, null);
                updatePolygons(value5);
                break;
            case "subkey":
                WebAppLogger.info(LOG_TAG, "to set SUBKEY property");
                break;
            default:
                return setAdvancedProperty(key, valueActual);
        }
        return true;
    }

    /**
     * setProperty.
     *
     * @param key   key
     * @param value value
     */
    public boolean setProperty(String key, Object value) {
        // value.toString() is called for logging, so value must be non-null here.
        WebAppLogger.print("setProperty() key=" + key + ", value=" + value.toString());
        return applyProperty(key, value);
    }

    /**
     * invokeMapMethod.
     *
     * @param eventType event type
     * @param eventName event name
     * @param callback callback
     */
    public void invokeMapMethod(String eventType, String eventName, JSCallback callback) {
        // Delegated as is; with no delegate, the callback is not invoked by this method.
        if (mapDelegate != null) {
            mapDelegate.invokeMapMethod(eventType, eventName, callback);
        }
    }

    /**
     * A null or unparsable string falls back to ROTATE_DEFAULT 0. No range clamp is applied, so
     * 400 is passed on unchanged.
     */
    private void setRotate(String rotateStr) {
        float p = ROTATE_DEFAULT;
        try {
            if (rotateStr != null) {
                p = Float.parseFloat(rotateStr);
            }
        } catch (NumberFormatException exception) {
            WebAppLogger.print("set rotate fail,use default rotate");
        }

        if (mapDelegate != null) {
            // The region change flag is set before the change itself. The values used are 3 for
            // rotation, 4 for overlooking, 0 for center and scale, 2 for include points and 1 for
            // enableLocation.
            mapDelegate.setRegionChangeFlag(3);
            mapDelegate.setRotate(p);
        }
    }

    /**
     * Returns true only when both strings are present, parse as doubles, fall inside the bounds
     * and a delegate exists. Example: latitude 91 with longitude 116 logs the latitude message and
     * returns false, while latitude abc fails parsing and skips the longitude check entirely.
     */
    private boolean applyCenter() {
        if (latitudeStr != null && longitudeStr != null) {
            double latitude = 0;
            double longitude = 0;
            boolean valid = true;
            try {
                latitude = Double.valueOf(latitudeStr);
                if (latitude < MIN_LATITUDE || latitude > MAX_LATITUDE) {
                    WebAppLogger.print("[WXMap] center value not in the range latitude[-90~90]");
                    valid = false;
                }
                longitude = Double.valueOf(longitudeStr);
                if (longitude < MIN_LONGITUDE || longitude > MAX_LONGITUDE) {
                    WebAppLogger.print("[WXMap] center value not in the range longitude[-180~180]");
                    valid = false;
                }
            } catch (NumberFormatException exception) {
                valid = false;
                WebAppLogger.print("set map center fail");
            }
            if (valid && mapDelegate != null) {
                mapDelegate.setRegionChangeFlag(0);
                mapDelegate.setCenter(latitude, longitude, false);
                return true;
            }
        }

        return false;
    }

    /**
     * Parses with a default of 0, negates the value when called for skew, then clamps it into
     * [-45, 0]. Examples: overlooking 10 becomes 0, overlooking -60 becomes -45, skew 20 becomes
     * -20, and skew -5 becomes 5 and is then clamped to 0.
     */
    private void setOverlooking(String overlookingStr, boolean isAddOver) {
        float p = OVERLOOKING_DEFAULT;
        try {
            if (overlookingStr != null) {
                p = Float.parseFloat(overlookingStr);
            }
        } catch (NumberFormatException exception) {
            WebAppLogger.print("set overlooking fail,use default overlooking value");
        }
        if (isAddOver) {
            p = OVERLOOKING_DEFAULT - p;
        }

        if (p - OVERLOOKING_MIN < 0) {
            p = OVERLOOKING_MIN;
        } else if (p - OVERLOOKING_MAX > 0) {
            p = OVERLOOKING_MAX;
        } else {
            FastLogUtils.d(LOG_TAG, "overlooking:" + p);
        }

        if (mapDelegate != null) {
            mapDelegate.setRegionChangeFlag(4);
            mapDelegate.setOverlooking(p);
        }
    }

    /**
     * Parses with a default of 4 and raises anything under 4 to 4. It then caps the value at 20,
     * unless the delegate reports an indoor map, in which case the cap is 22. Examples: 3 becomes
     * 4, 25 becomes 20 outdoors and 22 indoors, and 21 stays 21 indoors.
     */
    private void setScale(String scaleStr) {

        float s = SCALE_DEFAULT;
        try {
            if (scaleStr != null) {
                s = Float.parseFloat(scaleStr);
            }
        } catch (NumberFormatException exception) {
            WebAppLogger.print("set scale fail,use default scale");
        }

        if (s < SCALE_MIN) {
            s = SCALE_MIN;
        }

        // The outdoor cap is tested first, so an outdoor map never reaches the 22 cap.
        if (s > SCALE_MAX_ILLEGAL && mapDelegate != null && !mapDelegate.getIndoorMap()) {
            s = SCALE_MAX_ILLEGAL;
        } else if (s > SCALE_MAX) {
            s = SCALE_MAX;
        } else {
            FastLogUtils.d(LOG_TAG, "scale:" + s);
        }

        if (mapDelegate != null) {
            mapDelegate.setRegionChangeFlag(0);
            mapDelegate.setScale(s);
        }
    }

    private void setShowCompass(boolean showCompass) {
        WebAppLogger.debug(LOG_TAG, "setShowCompass()" + showCompass);
        if (mapDelegate != null) {
            mapDelegate.setSatelliteEnabled(showCompass);
        }
    }

    private void setShowScale(boolean showScale) {
        if (mapDelegate != null) {
            mapDelegate.setOverlookingEnabled(showScale);
        }
    }

    /**
     * setIndoorMap.
     *
     * @param enabled enabled
     */
    public void setIndoorMap(boolean enabled) {
        if (mapDelegate != null) {
            mapDelegate.setIndoorMap(enabled);
        }
    }

    /**
     * getCenterLocation.
     *
     * @return Map
     */
    public HashMap<String, Object> getCenterLocation() {
        // These getters return null, or -1 for the float ones, when there is no delegate.
        return mapDelegate != null ? mapDelegate.getCenterLocation() : null;
    }

    /**
     * getCoordType.
     *
     * @return valie
     */
    public String getCoordType() {
        return mapDelegate != null ? mapDelegate.getCoordType() : null;
    }

    /**
     * getOverlooking.
     *
     * @return valie
     */
    public float getOverlooking() {
        return mapDelegate != null ? mapDelegate.getOverlooking() : -1;
    }

    /**
     * getRegion.
     *
     * @return valie
     */
    public HashMap<String, Point> getRegion() {
        return mapDelegate != null ? mapDelegate.getRegion() : null;
    }

    /**
     * getRotate.
     *
     * @return valie
     */
    public float getRotate() {
        return mapDelegate != null ? mapDelegate.getRotate() : -1;
    }

    /**
     * getMapScale.
     *
     * @return valie
     */
    public float getMapScale() {
        return mapDelegate != null ? mapDelegate.getMapScale() : -1;
    }

    /**
     * getView.
     * @return FrameLayout
     */
    public FrameLayout getView() {
        // Returns null when there is no delegate or when its view is not a FrameLayout.
        if (mapDelegate != null && mapDelegate.getView() instanceof FrameLayout) {
            return (FrameLayout)mapDelegate.getView();
        }
        return null;
    }

    /**
     * convertCoord.
     *
     * @param valueActual valueActual
     * @return Map
     */
    public LatLng convertCoord(Object valueActual) {
        // Parses the value as a JSON CoordParams object. An empty value, a missing delegate or a
        // JSON parse error yields null instead of an exception.
        String value = CanvasUtils.getString(valueActual, null);
        if (TextUtils.isEmpty(value) || mapDelegate == null) {
            return null;
        }

        CoordParams coords;
        try {
            coords = JSON.parseObject(value, CoordParams.class);
        } catch (JSONException exception) {
            WebAppLogger.print("covent coord fail");
            return null;
        }

        return mapDelegate.convertCoordinate(coords);
    }

    /**
     * translateMarker.
     *
     * @param valueActual setting value
     * @param callback callback
     */
    public MapApi.ResultStatus translateMarker(final Object valueActual, @Nullable JSCallback callback) {
        // Follows the same parse-or-ERROR pattern as convertCoord; the possibly null callback is
        // handed to the delegate's translateMarker2 untouched.
        String value = CanvasUtils.getString(valueActual, null);
        if (TextUtils.isEmpty(value) || mapDelegate == null) {
            WebAppLogger.debug(LOG_TAG, "translateMarker() ERROR66");
            return MapApi.ResultStatus.ERROR;
        }
        MarkerTranslateParam translateParam;
        try {
            translateParam = JSON.parseObject(value, MarkerTranslateParam.class);
        } catch (JSONException exception) {
            WebAppLogger.print("translate marker fail");
            WebAppLogger.debug(LOG_TAG, "translateMarker() ERROR77");
            return MapApi.ResultStatus.ERROR;
        }

        return mapDelegate.translateMarker2(translateParam, callback);
    }

    /**
     * includePoints.
     *
     * @param valueActual valueActual
     */
    @SuppressWarnings("PMD.LooseCoupling")
    public MapApi.ResultStatus includePoints(String valueActual) {
        // Any parse exception leaves params null and results in ERROR, as do an empty string and a
        // missing delegate.
        if (TextUtils.isEmpty(valueActual)) {
            return MapApi.ResultStatus.ERROR;
        }
        IncludePointsOption params = null;
        try {
            params = JSON.parseObject(valueActual, IncludePointsOption.class);
        } catch (Exception exception) {
            WebAppLogger.print("include points parse fail");
        }

        if (mapDelegate == null || params == null) {
            return MapApi.ResultStatus.ERROR;
        }

        mapDelegate.setRegionChangeFlag(2);
        // Points are remembered only when no padding is given. With padding, points is cleared, so
        // the next includepoints property is always applied by updateRegion.
        points = TextUtils.isEmpty(params.getPadding()) ? params.getPoints() : null;
        return mapDelegate.includePoints(params);
    }

    /**
     * setCenter.
     *
     * @param latitude latitude
     * @param longitude longitude
     */
    public boolean setCenter(String latitude, String longitude) {
        // Without a delegate the strings are not stored, so a later latitude or longitude property
        // cannot combine with them.
        if (mapDelegate != null) {
            this.latitudeStr = latitude;
            this.longitudeStr = longitude;
            return applyCenter();
        }
        return false;
    }

    /**
     * enableLocation.
     *
     */
    public void enableLocation() {
        // Unlike the showLocation property, this marks isFinishedLocation true and sets region
        // change flag 1 before starting the same permission chain.
        if (mapDelegate != null) {
            isLocationOpen = true;
            isFinishedLocation = true;
            mapDelegate.setRegionChangeFlag(1);
            updateLocationState(isLocationOpen);
        }
    }

    private void setSatellite(boolean satellite) {
        if (mapDelegate != null) {
            mapDelegate.setCompassVisible(satellite);
        }
    }

    /**
     * The result arrives later in onRequestDynamicPermissionResult. If permissionChecker was never
     * created, nothing is requested.
     */
    private void requestFineLocationPermission() {
        if (permissionChecker != null) {
            permissionChecker.requestPermission(webApp, this, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Only an Activity context can make the request. The count is raised before the request, so
     * showLocationGuide stays quiet until permissionCallback lowers it again. The request code
     * must match the 22 checked in permissionCallback.
     */
    private void requestLocationPermission(int requestCode) {
        if (context != null && context instanceof Activity) {
            addPermissionRequest(1);
            ActivityCompat.requestPermissions((Activity) context,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode);
        }
    }

    private void addPermissionRequest(int count) {
        requestPermissionCount += count;
    }

    /**
     * onPermissionResult.
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results from the Activity's permission dialog reach the adapter only through this
        // method, which hands them to permissionCallback.
        if (permissionCallback != null) {
            permissionCallback.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * onRequestDynamicPermissionResult.
     *
     * @param isPermissionGranted permissionGranted
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isPermissionGranted) {
        // A grant restarts the location chain from the beginning with the current visibility; a
        // denial does nothing further.
        if (isPermissionGranted) {
            updateLocationState(isLocationOpen);
        }
    }

    /**
     * pause.
     *
     */
    public void pause() {
        if (mapDelegate != null) {
            mapDelegate.pause();
        }
    }

    /**
     * resume
     *
     */
    public void resume() {
        if (mapDelegate != null) {
            mapDelegate.resume();
        }
    }

    /**
     * destroy the instance of map.
     */
    public void destroy() {
        // After this, every delegating method is a no-op. The dialogs are destroyed and dropped,
        // so they are recreated if they are needed again.
        if (mapDelegate != null) {
            WebAppLogger.verbose(LOG_TAG, "destroy the map");
            mapDelegate.destroy();
            mapDelegate = null;
        }
        locationManager = null;
        if (permissionGuide != null) {
            permissionGuide.destroy();
            permissionGuide = null;
        }
        if (locationGuide != null) {
            locationGuide.destroy();
            locationGuide = null;
        }
    }

    /**
     * Skips empty input and any list identical to the last applied points, so repeating the same
     * includepoints property does not move the map again. Example: [(1,2),(3,4)] followed by
     * [(3,4),(1,2)] is treated as unchanged.
     */
    private void updateRegion(String valueActual) {
        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        if (mapDelegate == null) {
            return;
        }

        List<Point> newPoints = WXJsonUtils.getList(valueActual, Point.class);
        if (newPoints.size() > 0 && !isSamePointList(newPoints, points)) {
            mapDelegate.setRegionChangeFlag(2);
            mapDelegate.addPoints(newPoints);
            points = newPoints;
        }
    }

    /**
     * Compares without regard to order: both lists are sorted in place, which also reorders the
     * stored points list, and are then compared pair by pair within LATITUDE_ERROR. If either list
     * is null the result is not the same, so the first call is always applied.
     */
    @SuppressWarnings("PMD.ConfusingTernary")
    private boolean isSamePointList(List<Point> newPoints, List<Point> oldPoints) {
        if (oldPoints != null && newPoints != null) {
            if (oldPoints.size() != newPoints.size()) {
                return false;
            }

            Collections.sort(oldPoints);
            Collections.sort(newPoints);
            for (int i = 0; i < oldPoints.size(); i++) {
                // A null on only one side means the lists differ; a null on both sides counts as
                // equal and moves on to the next index.
                if (!(oldPoints.get(i) != null && newPoints.get(i) != null)) {
                    if (oldPoints.get(i) == null && newPoints.get(i) != null) {
                        return false;
                    }
                    if (oldPoints.get(i) != null && newPoints.get(i) == null) {
                        return false;
                    }
                } else {
                    if (Math.abs(oldPoints.get(i).getLatitude() - newPoints.get(i).getLatitude())
                        > MapAdapter.LATITUDE_ERROR) {
                        return false;
                    }
                    if (Math.abs(oldPoints.get(i).getLongitude() - newPoints.get(i).getLongitude())
                        > MapAdapter.LATITUDE_ERROR) {
                        return false;
                    }
                }
            }

            return true;
        }
        return false;
    }

    private void updateGroundOverlays(String valueActual) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.clearAll();
        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        // Only a non-empty parsed list is forwarded, so an empty value or an empty JSON array adds
        // nothing; the other update methods below follow the same rule.
        List<GroundOverlayParam> list = WXJsonUtils.getList(valueActual, GroundOverlayParam.class);
        if (list.size() > 0) {
            mapDelegate.addGroundOverlays(list);
        }
    }

    private void setLocationFillColor(String locafillColor) {
        if (mapDelegate != null) {
            mapDelegate.setLocationFillColor(locafillColor);
        }
    }

    private void setLocationIconPath(String locaiconPath) {
        if (TextUtils.isEmpty(locaiconPath)) {
            return;
        }
        // Whitespace is trimmed after the empty check, so a value made only of spaces reaches the
        // delegate as an empty string.
        locaiconPath = locaiconPath.trim();
        if (mapDelegate != null) {
            mapDelegate.setLocationIconPath(locaiconPath);
        }
    }

    private void setLocationStrokeColor(String locastrokeColor) {
        if (mapDelegate != null) {
            mapDelegate.setLocationStrokeColor(locastrokeColor);
        }
    }

    private void updateControls(String valueActual) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.moveToLocation();
        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        List<Controls> list = WXJsonUtils.getList(valueActual, Controls.class);
        if (list.size() > 0) {
            mapDelegate.addControls(list);
        }
    }

    private void updateCircles(String valueActual) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.stopLocation();

        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        List<CircleOption> list = WXJsonUtils.getList(valueActual, CircleOption.class);
        if (list.size() > 0) {
            mapDelegate.addCircles(list);
        }
    }

    private void updatePolylines(String valueActual) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.startLocation();

        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        List<PolylineOption> list = WXJsonUtils.getList(valueActual, PolylineOption.class);
        if (list.size() > 0) {
            mapDelegate.addPolylines(list);
        }
    }

    private void updateMarkers(String valueActual) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.hideLocation();

        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        List<MarkerOption> list = WXJsonUtils.getList(valueActual, MarkerOption.class);
        if (list.size() > 0) {
            mapDelegate.addMarkers(list);
        }
    }

    private void updatePolygons(String valueActual) {
        if (mapDelegate == null) {
            return;
        }

        mapDelegate.clearCircles();
        if (TextUtils.isEmpty(valueActual)) {
            return;
        }

        List<PolygonOption> list = WXJsonUtils.getList(valueActual, PolygonOption.class);
        if (!list.isEmpty()) {
            mapDelegate.addPolygons(list);
        }
    }

    /**
     * Location services are treated as usable on API 22 and lower; newer versions check the
     * providers.
     */
    private boolean isLocationUsable(Context context) {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        } else {
            return isLocationEnabled(context);
        }
    }

    /**
     * Caches the LocationManager on first use. Returns true when either the GPS or the network
     * provider is enabled, and false if no manager can be obtained.
     */
    private boolean isLocationEnabled(Context context) {
        if (locationManager == null && context.getSystemService(Context.LOCATION_SERVICE)
            instanceof LocationManager) {
            locationManager = CommonUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class, true);
        }

        if (locationManager == null) {
            return false;
        }

        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnable || isNetworkEnable;
    }

    /**
     * App-level check through DynamicPermissionManager for this web app's package, separate from
     * the Android runtime check in hasPermissions. webApp must be non-null, because its package
     * name is read before anything else.
     */
    private boolean hasLocationPermission() {
        String appId = webApp.getAppInfo().getPackageName();
        if (permissionChecker == null) {
            Context mcontext = context;
            if (mcontext != null) {
                permissionChecker = new DynamicPermissionManager(mcontext);
            }
        }
        return permissionChecker != null
            && permissionChecker.checkPermission(appId, "ACCESS_FINE_LOCATION");
    }

    /**
     * Requires both fine and coarse location to be granted; if either is missing,
     * updateLocationState requests both.
     */
    private boolean hasPermissions() {
        Context mcontext = context;
        return PermissionUtils.isPermissionGranted(mcontext,
            Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils.isPermissionGranted(mcontext,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void applySettings(Object valueActual) {
        if (valueActual == null) {
            return;
        }
        // Parsing goes through toString, so a JSONObject or a JSON string both work. A nested
        // setting key would recurse through setProperty again.
        JSONObject params = JSON.parseObject(valueActual.toString());
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    private void setTraffic(boolean traffic) {
        if (mapDelegate != null) {
            mapDelegate.setZoomControlsVisible(traffic);
        }
    }

    private void setZoomEnabled(boolean isZoom) {
        if (mapDelegate != null) {
            mapDelegate.setScrollEnabled(isZoom);
        }
    }

    private void setRotateEnabled(boolean isRotate) {
        if (mapDelegate != null) {
            mapDelegate.setZoomEnabled(isRotate);
        }
    }

    private void setOverlookingEnabled(boolean isOverview) {
        if (mapDelegate != null) {
            mapDelegate.setIndoorEnabled(isOverview);
        }
    }

    private void setScrollEnabled(boolean isScroll) {
        if (mapDelegate != null) {
            mapDelegate.setTrafficEnabled(isScroll);
        }
    }

    private void setCoordType(String t) {
        // A null type is not forwarded, so the delegate keeps whatever coordinate type it had.
        if (t != null && mapDelegate != null) {
            mapDelegate.setCoordType(t);
        }
    }

    @NonNull
    private LocationGuideHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new LocationGuideHelper();
        }
        return permissionHelper;
    }

    /**
     * Runs after a denied runtime request, but is skipped while another request is still pending.
     * The dialog is created once and reused, and the helper decides whether it is shown at all.
     */
    private void showLocationGuide() {
        if (requestPermissionCount > 0) {
            return;
        }
        List<String> locationPermissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        if (context instanceof Activity && getPermissionHelper().shouldShowPermissionGuide(context,
            locationPermissions)) {
            if (locationGuide == null) {
                locationGuide =
                    getPermissionHelper().createLocationPermissionDialog((Activity) context);
            }
            if (locationGuide != null) {
                locationGuide.show();
            }
        }
    }

    private void requestPermissionGuide() {
        // Runs when device location services are off; the dialog is created on first need and
        // reused on later calls.
        if (context instanceof Activity && getPermissionHelper().shouldShowLocationGuide(context)) {
            if (permissionGuide == null) {
                permissionGuide = getPermissionHelper().createLocationUnableDialog((Activity) context);
            }
            if (permissionGuide != null) {
                permissionGuide.show();
            }
        }
    }

    /**
     * Resets isFinishedLocation to false, so a later permission grant shows the location with that
     * flag.
     */
    private void setShowLocation(Object valueActual) {
        boolean valueBoolean = CanvasUtils.getBooleanValue(valueActual, "false");
        isLocationOpen = valueBoolean;
        isFinishedLocation = false;
        updateLocationState(isLocationOpen);
    }

    /**
     * Hiding takes effect at once. Showing passes three gates in order: app-level permission,
     * device location services, then runtime fine and coarse permissions. Each failing gate
     * requests or guides and returns, and the first and third resume through their result
     * callbacks. Only when all gates pass does the delegate show the location.
     */
    private void updateLocationState(boolean isShow) {
        if (mapDelegate == null) {
            return;
        }

        if (!isShow) {
            mapDelegate.setLocationVisible(false, isFinishedLocation);
            return;
        }
        if (!hasLocationPermission()) {
            requestFineLocationPermission();
        } else {
            if (context == null || !isLocationUsable(context)) {
                requestPermissionGuide();
            } else {
                if (hasPermissions()) {
                    mapDelegate.setLocationVisible(true, isFinishedLocation);
                } else {
                    requestLocationPermission(22);
                }
            }
        }
    }

    /**
     * Handles only request code 22; other codes are ignored and leave the pending count unchanged.
     * The count is lowered first so that a denial can show the guide.
     */
    private PermissionCallback permissionCallback =
        new PermissionCallback() {
            @Override
            public void handlePermissionResult(
                int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == 22) {
                    addPermissionRequest(-1);
                    // Only the first result is checked, which is fine location given the order
                    // used in requestLocationPermission. Example: grantResults [GRANTED, DENIED]
                    // shows the location, while [DENIED, GRANTED] shows the guide.
                    if (!(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        showLocationGuide();
                    } else if (mapDelegate != null) {
                        // Uses the current isLocationOpen, so if the showLocation property was
                        // turned off while the dialog was open, the location is hidden instead.
                        mapDelegate.setLocationVisible(isLocationOpen, isFinishedLocation);
                    }
                }
            }
        };

    /**
     * PermissionCallback.
     **/
    public interface PermissionCallback {
        /**
         * handlePermissionResult.
         *
         * @param requestCode requestCode
         * @param permissions permissions
         * @param grantResults grantResults
         */
        void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
