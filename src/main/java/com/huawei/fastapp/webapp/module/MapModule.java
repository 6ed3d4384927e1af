/*
 * Bridges JS map calls to native MapComponent instances. createMapContext resolves a map by page
 * id, id, component id and name and returns its component id synchronously. The other calls find
 * the map by page id and component id through doFindMapComponent and forward the request and the
 * callback to it. Lookups go through the static AppInstance.getInstance() rather than this
 * module's own instance.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MapComponent;
import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.CanvasUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.NativeComponent;
import com.huawei.fastapp.webapp.CallableTask;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class MapModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "MapModule";

    private static final String TAG_ID = "id";

    private static final String TAG_COMPONENT_ID = "componentId";

    private static final String TAG_NAME = "name";

    private static final String TAG_PAGE = "pageId";

    /**
     * Returns null when the module runs in a non-webapp instance.
     */
    public AppInstance getAppInstance() {
        if (!(mWXSDKInstance instanceof AppInstance)) {
            return null;
        }
        return (AppInstance) mWXSDKInstance;
    }

    /**
     * Reports the failure through the callback itself and returns null, so callers only need to
     * return. Code 202 covers a param that is not a JSONObject or lacks pageId or componentId.
     * Once both ids are present the code becomes 200; for example, a componentId that names a
     * button yields 200 with "component is not map".
     */
    private MapComponent doFindMapComponent(Object param, JSCallback callback) {
        String failReason = "invalid params";
        int code = 202;
        if (param instanceof JSONObject) {
            JSONObject paramObj = (JSONObject) param;
            String pageId = paramObj.getString(TAG_PAGE);
            String componentId = paramObj.getString(TAG_COMPONENT_ID);
            if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(componentId)) {
                failReason = "invalid paraId and componentId";
            } else {
                // The lookup uses the global instance, not mWXSDKInstance.
                AppInstance instance = AppInstance.getInstance();
                NativeComponent component = instance.getComponent(pageId, componentId);
                code = 200;
                if (component == null) {
                    failReason = "failed to find out component";
                    WebAppLogger.d(TAG, "map commands error(-2)");
                } else if (component instanceof MapComponent) {
                    return (MapComponent) component;
                } else {
                    failReason = "component is not map";
                }
            }
        }
        CanvasUtils.buildFailResult(code, failReason, callback, null);
        return null;
    }

    @Override
    public void destroy() {
        // Do nothing here
    }

    @JSMethod(uiThread = false)
    public JSONObject createMapContext(JSONObject options) {
        // A null options object returns null rather than a failure result.
        if (options == null) {
            return null;
        }

        String mapPageId = options.getString(TAG_PAGE);
        String mapId = options.getString(TAG_ID);
        String mapComponentId = options.getString(TAG_COMPONENT_ID);
        // name is optional and defaults to an empty string; componentId may be null and is passed
        // through as is.
        String mapName = options.containsKey(TAG_NAME) ? options.getString(TAG_NAME) : "";

        // Only pageId and id are required. The failure is returned directly because this call has
        // no callback.
        if (TextUtils.isEmpty(mapPageId) || TextUtils.isEmpty(mapId)) {
            return CanvasUtils.buildFailResult(200, "invalid paraId and componentId", null,
                    new JSONObject());
        }

        // The order is fixed as page id, id, component id, name; onExecute reads the array by
        // these indexes.
        String[] params = new String[] {mapPageId, mapId, mapComponentId, mapName};

        // The task's result is cast to String. A missing or non-map component makes onExecute
        // return null, so createMapContext also returns null.
        String componentId = CommonUtils.castTo(new CallableTask(params) {
            @Override
            public Object onExecute(Object args) {
                if (args instanceof String[]) {
                    String[] params = (String[]) args;
                    String pageId = params[0];
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put(TAG_ID, params[1]);
                    paramMap.put(TAG_COMPONENT_ID, params[2]);
                    paramMap.put(TAG_NAME, params[3]);
                    AppInstance instance = AppInstance.getInstance();
                    NativeComponent component = instance.findComponentByParams(pageId, paramMap);
                    if (component == null) {
                        WebAppLogger.d(TAG, "create map context error(-2)");
                        return null;
                    }
                    if (!(component instanceof MapComponent)) {
                        WebAppLogger.d(TAG, "create map context error(-4)");
                    } else {
                        MapComponent mapComponent = (MapComponent) component;
                        return mapComponent.getComponentId();
                    }
                }
                return null;
            }
        }.execute(), String.class, true);
        if (componentId == null) {
            return null;
        }
        // The success object carries the page id and the resolved component id, which later calls
        // pass back as pageId and componentId.
        JSONObject obj = new JSONObject();
        obj.put(TAG_PAGE, mapPageId);
        obj.put(TAG_COMPONENT_ID, componentId);
        return CanvasUtils.buildSuccessResult(obj, null, obj);
    }

    @JSMethod(uiThread = true)
    public void getCenterLocation(Object param, JSCallback callback) {
        // Each forwarding method follows the same pattern: find the map, return early on failure,
        // then delegate with the caller's callback.
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapCenterLocation(callback);
    }

    @JSMethod(uiThread = true)
    public void getRegion(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapRegion(callback);
    }

    @JSMethod(uiThread = true)
    public void getRotate(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapRotate(callback);
    }

    @JSMethod(uiThread = true)
    public void getScale(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapScale(callback);
    }

    @JSMethod(uiThread = true)
    public void getSkew(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapSkew(callback);
    }

    @JSMethod(uiThread = true)
    public void includePoints(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        // The cast holds because doFindMapComponent returns a map only for a JSONObject param. The
        // whole param, ids included, is serialized for the component.
        JSONObject obj = (JSONObject) param;
        String includedStr = obj.toJSONString();
        mapComponent.includeMapPoints(includedStr, callback);
    }

    @JSMethod(uiThread = true)
    public void moveToLocation(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        JSONObject obj = (JSONObject) param;
        // Both latitude and longitude must be present for a move; otherwise the view is reset. The
        // values are passed as strings, so 39.9 becomes "39.9".
        if (obj.containsKey("latitude") && obj.containsKey("longitude")) {
            String latitude = obj.getString("latitude");
            String longitude = obj.getString("longitude");
            mapComponent.moveToMapLocation(latitude, longitude, callback);
        } else {
            mapComponent.resetMapView(callback);
        }
    }

    @JSMethod(uiThread = true)
    public void translateMarker(Object param, JSCallback callback) {
        MapComponent mapComponent = doFindMapComponent(param, callback);
        if (mapComponent == null) {
            return;
        }
        JSONObject obj = (JSONObject) param;
        // As in includePoints, the whole param object is forwarded as a JSON string.
        String moveStr = obj.toJSONString();
        mapComponent.translateMapMarker(moveStr, callback);
    }
}
