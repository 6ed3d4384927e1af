/*
 * Embeds a map view in a page by delegating to a map implementation object that createView builds.
 * The id and componentId attributes stay on this component for hasFeatures matching and for
 * attach/detach notifications, while other attributes go to the delegate. The query methods read
 * rotation, scale, skew, region or centre from the delegate and answer the script callback through
 * CanvasResultHelper, either with a JSON carrying "errMsg" "<name>:ok" or with a failure coded
 * 200. Events raised by the delegate come back through dispatchEvent to the page. Outside the
 * China region no delegate exists, and most query methods then return without calling back.
 */
package com.huawei.fastapp.component.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.webapp.component.map.MapAdaptor;
import com.huawei.fastapp.webapp.component.map.MapComponent.MapProvider;
import com.huawei.fastapp.webapp.component.map.MapEventListener;
import com.huawei.fastapp.webapp.component.map.Point;
import com.huawei.webapp.R;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图组件，将地图视图嵌入页面
 */
public class MapComponent extends NativeComponent<FrameLayout> implements MapEventListener {

    private static final String TAG = MapComponent.class.getSimpleName();

    /**
     * Never reassigned in this class, so createView resolves it to BAIDU.
     */
    private String mapProvider = "baidu";

    /**
     * Value of the id attribute; null until that attribute arrives.
     */
    private String mapId = null;

    /**
     * Stays null when createView returns early, and every method checks it before use.
     */
    private com.huawei.fastapp.webapp.component.map.MapComponent mapDelegate;

    @Override
    public void onAttached() {
        // Reports a "map" insert, and on detach a remove, with the current mapId.
        notifyStateChange("map", "insert", mapId);
    }

    @Override
    public void onDetached() {
        notifyStateChange("map", "remove", mapId);
    }

    @Override
    public boolean hasFeatures(Map<String, String> attribute) {
        // Counts keys that are id, componentId or name. A matched key with a different value fails
        // at once, and any other key leaves hit below the map size. E.g. {id: "m1", name: "map"}
        // with mapId "m1" gives 2 of 2, true; {id: "m1", color: "red"} gives 1 of 2, false; an
        // empty map gives true.
        int hit = 0;
        for (Map.Entry<String, String> each : attribute.entrySet()) {
            if ("id".equals(each.getKey())) {
                hit++;
                if (!each.getValue().equals(mapId)) {
                    return false;
                }
                continue;
            }
            if ("componentId".equals(each.getKey())) {
                hit++;
                if (!each.getValue().equals(nodeId)) {
                    return false;
                }
                continue;
            }
            if ("name".equals(each.getKey())) {
                hit++;
                if (!each.getValue().equals("map")) {
                    return false;
                }
            }
        }
        return hit == attribute.size();
    }

    @Override
    public void dispatchEvent(String event, JSONObject arg) {
        // Delegate events are passed to the page unchanged.
        sendEvent(event, arg);
    }

    @Override
    protected boolean applyAttribute(String attributeKey, String value, EventFlags styleAction) {
        if (super.applyAttribute(attributeKey, value, styleAction)) {
            return true;
        }
        // id and componentId stay on this component and are not forwarded to the delegate.
        if ("id".equals(attributeKey)) {
            mapId = value;
            return true;
        } else if (attributeKey.equals("componentId")) {
            // String.valueOf turns a null value into the text "null".
            nodeId = String.valueOf(value);
            return true;
        } else {
            // With no delegate the attribute is reported as handled and dropped; otherwise the
            // delegate's setProperty2 result decides.
            if (mapDelegate == null) {
                return true;
            }

            return mapDelegate.setProperty2(attributeKey, value);
        }
    }

    /**
     * Answers with the southwest and northeast corners, each as latitude and longitude taken from
     * the delegate's region map; a null region fails with code 200. With no delegate the callback
     * is never called.
     */
    public void getMapRegion(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        HashMap<String, Point> result = mapDelegate.getRegion();
        if (result == null) {
            CanvasResultHelper.invokeFail(200, "fail to get region", success, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRegion:ok");
            JSONObject southMap = new JSONObject();
            southMap.put("latitude", result.get("southwest").getLatitude());
            southMap.put("longitude", result.get("southwest").getLongitude());
            resultJson.put("southwest", southMap);
            JSONObject northMap = new JSONObject();
            northMap.put("latitude", result.get("northeast").getLatitude());
            northMap.put("longitude", result.get("northeast").getLongitude());
            resultJson.put("northeast", northMap);
            CanvasResultHelper.invokeSuccess(resultJson, success, null);
        }
    }

    public void getMapRotate(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        float result = mapDelegate.getRotate();
        // -1 is the delegate's failure value; any other number, 0 included, is returned as rotate.
        if (result == -1) {
            CanvasResultHelper.invokeFail(200, "fail to get rotate", success, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapRotate:ok");
            resultJson.put("rotate", result);
            CanvasResultHelper.invokeSuccess(resultJson, success, null);
        }
    }

    public void getMapScale(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        float result = mapDelegate.getMapScale();
        // Scale uses the same -1 failure value.
        if (result == -1) {
            CanvasResultHelper.invokeFail(200, "fail to get scale", success, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapScale:ok");
            resultJson.put("scale", result);
            CanvasResultHelper.invokeSuccess(resultJson, success, null);
        }
    }

    public void getMapSkew(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        // Skew is the delegate's overlooking angle, again with -1 meaning failure.
        float result = mapDelegate.getOverlooking();
        if (result == -1) {
            CanvasResultHelper.invokeFail(200, "fail to get skew", success, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapSkew:ok");
            resultJson.put("skew", result);
            CanvasResultHelper.invokeSuccess(resultJson, success, null);
        }
    }

    public void resetNorth(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        // Calls showUserLocation on the delegate, then invokes the callback with no payload,
        // without checking any result.
        mapDelegate.showUserLocation();
        CanvasResultHelper.invokeCallback(success, null);
    }

    @Override
    public void destroyView() {
        // Releases the delegate's map; does nothing if createView never built one.
        if (mapDelegate != null) {
            mapDelegate.destroyMap();
        }
    }

    @Override
    public FrameLayout createView() {
        DebugLog.error(TAG, "createInstance():");
        // Without an app instance or context no view is created and null is returned.
        if (appInstance == null || appInstance.getContext() == null) {
            DebugLog.error(TAG, "createInstance():HIT0");
            return null;
        }
        // Outside the China region a centred black message fills a plain FrameLayout and no
        // delegate is created, so later map calls find mapDelegate null.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            DebugLog.error(TAG, "createInstance():HIT1");
            TextView textView = new TextView(appInstance.getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
            textView.setText(R.string.web_no_support_map);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            FrameLayout frameLayout = new FrameLayout(appInstance.getContext());
            frameLayout.addView(textView);
            ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            return frameLayout;
        }
        // GAODE is the fallback for names not listed below; names are compared after trimming and
        // case-sensitively.
        MapProvider inMapProvider = MapProvider.GAODE;

        if (mapProvider.trim().equals("gaode")) {
            inMapProvider = MapProvider.GAODE;
        } else if (mapProvider.trim().equals("liman")) {
            inMapProvider = MapProvider.LIMAN;
        } else if (mapProvider.trim().equals("liman_indoor")) {
            inMapProvider = MapProvider.LIMANINDOOR;
        } else if (mapProvider.trim().equals("baidu")) {
            inMapProvider = MapProvider.BAIDU;
        } else if (mapProvider.trim().equals("tengxun")) {
            inMapProvider = MapProvider.TENGXUN;
        }
        DebugLog.error(TAG, "createInstance():HIT2");
        // The delegate gets this component as its listener, so its events come back through
        // dispatchEvent.
        this.mapDelegate =
            new com.huawei.fastapp.webapp.component.map.MapComponent(getContext(), inMapProvider, this, appInstance);
        return this.mapDelegate.getMapView();
    }

    @Override
    protected void applyChanges(EventFlags eventFlags) {
        super.applyChanges(eventFlags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the base class first, then to the delegate if one exists.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mapDelegate != null) {
            mapDelegate.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void getMapCenterLocation(final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        // Latitude and longitude are copied from the delegate's centre map as they are; a null map
        // fails with code 200.
        HashMap<String, Object> result = mapDelegate.getCenter();
        if (result == null) {
            CanvasResultHelper.invokeFail(200, "fail to get center location", success, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "getMapCenterLocation:ok");
            resultJson.put("latitude", result.get("latitude"));
            resultJson.put("longitude", result.get("longitude"));
            CanvasResultHelper.invokeSuccess(resultJson, success, null);
        }
    }

    /**
     * Translate marker
     *
     * @param arg     平移参数
     * @param success 回调
     */
    public void translateMarker(String arg, final JSCallback success) {
        if (mapDelegate == null) {
            return;
        }
        // The delegate receives the callback too. invokeAndKeepAlive keeps the callback usable for
        // later calls, and a null callback skips the reply but not the delegate call.
        MapAdaptor.ResultStatus status = mapDelegate.invokeMapMethod(arg, success);
        if (success == null) {
            return;
        }
        if (status == MapAdaptor.ResultStatus.ERROR) {
            success.invokeAndKeepAlive(Result.builder().fail());
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "translateMapMarker:ok");
            success.invokeAndKeepAlive(Result.builder().success(resultJson));
        }

    }

    /**
     * includepoint
     *
     * @param points   需要包含在视野内的点
     * @param callback 回调
     */
    public void includePoints(String points, JSCallback callback) {
        if (mapDelegate == null) {
            return;
        }
        MapAdaptor.ResultStatus status = mapDelegate.includePoints(points);
        // Only ERROR counts as failure; every other status is reported as includeMapPoints:ok.
        if (status == MapAdaptor.ResultStatus.ERROR) {
            CanvasResultHelper.invokeFail(200, "fail to include points", callback, null);
        } else {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "includeMapPoints:ok");
            CanvasResultHelper.invokeSuccess(resultJson, callback, null);
        }
    }

    /**
     * moveToLocation
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback  回调
     */
    public void moveToLocation(String latitude, String longitude, final JSCallback callback) {
        // Unlike the other methods, a null delegate still answers the callback, with "(-1)"; a
        // rejected setCenter answers with "(-2)".
        if (mapDelegate == null) {
            CanvasResultHelper.invokeFail(200, "fail to move to location(-1)", callback, null);
            return;
        }
        boolean status = mapDelegate.setCenter(latitude, longitude);
        if (status) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", "moveToMapLocation:ok");
            CanvasResultHelper.invokeSuccess(resultJson, callback, null);
        } else {
            CanvasResultHelper.invokeFail(200, "fail to move to location(-2)", callback, null);
        }
    }
}
