/*
 * Shows a native map view in the web-app layer and answers script queries about it. createView
 * returns a text placeholder when AgreementRegionHelper reports a non-China country. Otherwise it
 * builds a MapAdapter, and the query methods ask that adapter and report back through CanvasUtils.
 * Most of them return without any callback when there is no adapter. The id and componentId
 * properties are kept here for handleParams matching, and other properties go to the adapter. The
 * adapter's events reach script through onEvent, and onDestroyView releases the adapter.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.huawei.fastapp.webapp.component.map.MapAdapter;
import com.huawei.fastapp.webapp.component.map.MapApi;
import com.huawei.fastapp.webapp.component.map.MapEventDispatcher;
import com.huawei.fastapp.webapp.component.map.Point;
import com.huawei.webapp.R;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MapComponent extends NativeComponent<FrameLayout> implements MapEventDispatcher {
    private static final String TAG = "c51";
    private MapAdapter mapProvider;
    /**
     * Nothing in this class reassigns mapType, so createView always reaches the BAIDU branch.
     */
    private String mapType = "baidu";

    // id for map.
    private String mapId = null;

    //获取地图缩放级别
    public void getMapScale(JSCallback jsCallback) {
        // The adapter reports failure as -1. With no adapter, no callback is made at all.
        if (mapProvider == null) {
            return;
        }
        float value = mapProvider.getMapScale();
        if (value == -1) {
            CanvasUtils.invokeError(200, "fail to get scale", jsCallback, null);
        } else {
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "getMapScale:ok");
            ret.put("scale", value);
            CanvasUtils.invokeSuccess(ret, jsCallback, null);
        }
    }

    //获取地图倾斜角
    public void getMapSkew(JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }
        // The adapter's overlooking angle is what is reported to script as "skew", again with -1
        // meaning failure.
        float value = mapProvider.getOverlooking();
        if (value == -1) {
            CanvasUtils.invokeError(200, "fail to get skew", jsCallback, null);
        } else {
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "getMapSkew:ok");
            ret.put("skew", value);
            CanvasUtils.invokeSuccess(ret, jsCallback, null);
        }
    }

    public void includeMapPoints(String point, JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }
        // The raw point string goes to the adapter unparsed. Only ERROR counts as failure, and
        // every other status is reported as success.
        MapApi.ResultStatus ret = mapProvider.includePoints(point);
        if (ret == MapApi.ResultStatus.ERROR) {
            CanvasUtils.invokeError(200, "fail to include points", jsCallback, null);
        } else {
            JSONObject res = new JSONObject();
            res.put("errMsg", "includeMapPoints:ok");
            CanvasUtils.invokeSuccess(res, jsCallback, null);
        }
    }

    // Matches only if every entry is a known key whose value fits this map.
    @Override
    public boolean handleParams(Map<String, String> params) {
        // Each matched key bumps the counter, and any mismatch returns false at once. For example,
        // {"id":"m1","name":"map"} with mapId "m1" gives 2 matches out of 2 and returns true.
        // Adding "foo":"x" gives 2 out of 3 and returns false.
        int matchCnt = 0;
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> next = iterator.next();
            if ("id".equals(next.getKey())) {
                matchCnt++;
                // If mapId is still null, any id value mismatches. A null value in params would
                // throw here.
                if (!next.getValue().equals(mapId)) {
                    return false;
                }
            }
            if ("componentId".equals(next.getKey())) {
                matchCnt++;
                if (!next.getValue().equals(nodeId)) {
                    return false;
                }
            }
            if ("name".equals(next.getKey())) {
                matchCnt++;
                if (!next.getValue().equals("map")) {
                    return false;
                }
            }
        }
        // An empty params map gives 0 == 0, so it matches any map component.
        if (matchCnt == params.size()) {
            return true;
        }
        return false;
    }

    public void moveToMapLocation(String latitude, String longitude, JSCallback jsCallback) {
        if (mapProvider == null) {
            // The "(-1)" suffix marks a missing adapter, while "(-2)" marks a coordinate change
            // the adapter refused. Unlike the other queries, this one reports a missing adapter to
            // the caller.
            CanvasUtils.invokeError(200, "fail to move to location(-1)", jsCallback, null);
            return;
        }
        boolean result = mapProvider.setCenter(latitude, longitude);
        if (result == true) {
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "moveToMapLocation:ok");
            CanvasUtils.invokeSuccess(ret, jsCallback, null);
        } else {
            CanvasUtils.invokeError(200, "fail to move to location(-2)", jsCallback, null);
        }
    }

    public void resetMapView(JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }
        // Success is reported as soon as location is enabled, with no result checked.
        mapProvider.enableLocation();
        CanvasUtils.invokeEmptySuccess(jsCallback, null);
    }

    public void translateMapMarker(String key, JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }

        // The callback is also handed to the adapter. A null callback still performs the
        // translation but gets no reply.
        MapApi.ResultStatus result = mapProvider.translateMarker(key, jsCallback);
        if (jsCallback == null) {
            return;
        }
        Result.Payload payload;
        if (result == MapApi.ResultStatus.ERROR) {
            payload = Result.builder().fail();
        } else {
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "translateMapMarker:ok");
            payload = Result.builder().success(ret);
        }
        // Keeping the callback alive lets it be invoked again later, since the adapter also holds
        // it.
        jsCallback.invokeAndKeepAlive(payload);
    }

    public void getMapCenterLocation(JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }

        HashMap<String, Object> ret = mapProvider.getCenterLocation();
        if (ret == null) {
            CanvasUtils.invokeError(200, "fail to get center location", jsCallback, null);
        } else {
            JSONObject json = new JSONObject();
            json.put("errMsg", "getMapCenterLocation:ok");
            // Values are copied from the adapter's map by key, and a missing key puts null.
            json.put("latitude", ret.get("latitude"));
            json.put("longitude", ret.get("longitude"));
            CanvasUtils.invokeSuccess(json, jsCallback, null);
        }

    }

    //获得地图显示区域
    public void getMapRegion(JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }
        // The adapter's region map must contain both "southwest" and "northeast", or reading the
        // missing point throws.
        HashMap<String, Point> ret = mapProvider.getRegion();
        if (ret == null) {
            CanvasUtils.invokeError(200, "fail to get region", jsCallback, null);
        } else {
            JSONObject json = new JSONObject();
            json.put("errMsg", "getMapRegion:ok");

            JSONObject southwest = new JSONObject();
            Point ptObj = ret.get("southwest");
            southwest.put("latitude", ptObj.getLatitude());
            southwest.put("longitude", ptObj.getLongitude());
            json.put("southwest", southwest);

            JSONObject northeast = new JSONObject();
            ptObj = ret.get("northeast");
            northeast.put("latitude", ptObj.getLatitude());
            northeast.put("longitude", ptObj.getLongitude());
            json.put("northeast", northeast);
            CanvasUtils.invokeSuccess(json, jsCallback, null);
        }
    }

    //旋转
    public void getMapRotate(JSCallback jsCallback) {
        if (mapProvider == null) {
            return;
        }
        float rotate = mapProvider.getRotate();
        if (rotate == -1) {
            CanvasUtils.invokeError(200, "fail to get rotate", jsCallback, null);
        } else {
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "getMapRotate:ok");
            ret.put("rotate", rotate);
            CanvasUtils.invokeSuccess(ret, jsCallback, null);
        }
    }

    @Override
    public void onDestroyView() {
        if (mapProvider != null) {
            mapProvider.destroy();
        }
    }

    @Override
    protected boolean handleProperty(String name, String value, DirtyFlags paramDirtyFlags) {
        // The base class gets the first chance, so properties it handles never reach the id,
        // componentId or adapter branches.
        if (super.handleProperty(name, value, paramDirtyFlags)) {
            return true;
        }
        if ("id".equals(name)) {
            mapId = value;
            return true;
        }
        if (name.equals("componentId")) {
            // String.valueOf turns a null value into the text "null".
            nodeId = String.valueOf(value);
            return true;
        }
        if (mapProvider == null) {
            // While no adapter exists, any other property is reported as handled but discarded.
            return true;
        }
        return mapProvider.setProperty(name, value);

    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {
        super.onPermissionsResult(requestCode, permissions, grantResults);
        if (mapProvider != null) {
            mapProvider.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated() {
        // Creating the view announces "insert" for this map id, and onViewReady later announces
        // "remove" for the same id.
        sendStateChange("map", "insert", mapId);
    }

    @Override
    public void onViewReady() {
        sendStateChange("map", "remove", mapId);
    }

    @Override
    public void onEvent(String event, JSONObject params) {
        dispatchEvent(event, params);
    }

    @Override
    protected void applyFlags(DirtyFlags paramDirtyFlags) {
        // Adds nothing to the base behaviour.
        super.applyFlags(paramDirtyFlags);
    }

    @Override
    public FrameLayout createView() {
        WebAppLogger.d(TAG, "createInstance():");
        // Without an app instance or its context, no view is built and mapProvider stays null.
        if (appInstance == null || appInstance.getContext() == null) {
            WebAppLogger.d(TAG, "createInstance():HIT0");
            return null;
        }
        // On the placeholder path, mapProvider is never created, so the adapter-dependent calls do
        // nothing or report errors.
        if(!AgreementRegionHelper.INSTANCE.isChinaCountry()){
            WebAppLogger.d(TAG, "createInstance():HIT1");
            TextView textView = new TextView(appInstance.getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            textView.setText(R.string.web_no_support_map);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            FrameLayout contentView = new FrameLayout(appInstance.getContext());
            contentView.addView(textView);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return contentView;
        }else {
            // GAODE is the fallback for an unrecognised type, and trim() lets surrounding
            // whitespace still match.
            MapAdapter.MapType mapTypeEnum = MapAdapter.MapType.GAODE;
            if (mapType.trim().equals("gaode")) {
                mapTypeEnum = MapAdapter.MapType.GAODE;
            } else if (mapType.trim().equals("liman")) {
                mapTypeEnum = MapAdapter.MapType.LIMAN;
            } else if (mapType.trim().equals("liman_indoor")) {
                mapTypeEnum = MapAdapter.MapType.LIMANINDOOR;
            } else if (mapType.trim().equals("baidu")) {
                mapTypeEnum = MapAdapter.MapType.BAIDU;
            } else if (mapType.trim().equals("tengxun")) {
                mapTypeEnum = MapAdapter.MapType.TENGXUN;
            }
            WebAppLogger.d(TAG, "createInstance():HIT2");
            // Passing this as the event dispatcher is what routes adapter events into onEvent and
            // then to script.
            mapProvider = new MapAdapter(getContext(), mapTypeEnum, this, this.appInstance);
            return mapProvider.getView();
        }


    }
}
