/*
 * Bridges JS canvas calls to native CanvasComponent instances found through the shared AppInstance
 * singleton by page id and canvas or component id. The two synchronous command methods take a
 * newline-separated string: the first two fields are the page id and the canvas id, and the rest
 * are drawing commands passed to handleCommands. The async variant takes a JSON object with
 * pageId, componentId and a commands array, and reports only through its callback.
 * canvasContextCreate runs a CallableTask that finds the canvas and returns the page and component
 * ids that the async variant later uses to reach it.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CanvasComponent;
import com.huawei.fastapp.CanvasUtils;
import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.CallableTask;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module that exposes canvas context operations to JS.
 *
 */
public class CanvasModule extends WXModule {

    /**
     * Tag.
     */
    private static final String TAG = "CanvasModule";

    /**
     * The String tag type.
     */
    private static final String TAG_TYPE = "type";

    /**
     * The String tag name.
     */
    private static final String TAG_NAME = "name";

    /**
     * The String tag componentId.
     */
    private static final String TAG_COMPONENT_ID = "componentId";

    /**
     * The String tag pageId.
     */
    private static final String TAG_PAGE = "pageId";

    /**
     * The String tag canvasId.
     */
    private static final String TAG_ID = "canvasId";
    /**
     * Get the canvas component of the given page and id, or null if there is none.
     */
    private CanvasComponent doGetCanvasComponent(String pageId, String canvasId) {
        // Looks the canvas up through the global AppInstance singleton, not this module's
        // mWXSDKInstance; the two log codes separate a missing component (-2) from one of another
        // type (-3).
        NativeComponent component = AppInstance.getInstance().getComponent(pageId, canvasId);
        if (component == null) {
            WebAppLogger.d(TAG, "canvas commands error(-2)");
            return null;
        }
        if (!(component instanceof CanvasComponent)) {
            WebAppLogger.d(TAG, "canvas commands error(-3)");
            return null;
        }
        CanvasComponent canvasComponent = (CanvasComponent) component;
        return canvasComponent;
    }

    /**
     * Get app instance.
     *
     * @return Instance of App.
     */
    public AppInstance getAppInstance() {
        // A null mWXSDKInstance also returns null here, because instanceof is false for null.
        if (!(mWXSDKInstance instanceof AppInstance)) {
            return null;
        }
        return (AppInstance) mWXSDKInstance;
    }

    /**
     * Run canvas commands synchronously.
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject canvasContextCommands(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        // Example: "p1\nc1\nfillRect\nstroke" gives four fields; p1 and c1 pick the canvas and the
        // last two become the commands.
        String itemIds[] = itemId.split("\n");
        // With fewer than three fields there is no command to run, so "p1\nc1" fails with code
        // 200. split also drops trailing empty fields, so "p1\nc1\n" fails the same way.
        if (itemIds.length < 3) {
            return CanvasUtils.fail(200, "invalid paraId and canvasId", null, new JSONObject());
        } else {
            CanvasComponent canvasComponent = doGetCanvasComponent(itemIds[0], itemIds[1]);
            if (canvasComponent == null) {
                return CanvasUtils
                        .fail(200, "invalid canvas", null, new JSONObject());
            } else {
                // Copies every field from index 2 onward; length - 2 is at least 1 once the check
                // above has passed.
                String[] commands = new String[itemIds.length - 2];
                for (int i = 2, index = 0; i < itemIds.length; ++i, ++index) {
                    commands[index] = itemIds[i];
                }

                // A fresh result object and a null callback mean the outcome comes back only as
                // the return value.
                return canvasComponent.handleCommands(commands, new JSONObject(), null);
            }
        }
    }

    /**
     * Update canvas commands async.
     *
     * @param params   Parameter.
     * @param callback Js callback.
     */
    @JSMethod(promise = false, uiThread = false)
    public void canvasContextCommandsAsync(Object params, JSCallback callback) {
        // Non-JSON params fail with code 202 through the callback, since this void method has no
        // return value to carry the error.
        if (params == null || !(params instanceof JSONObject)) {
            CanvasUtils.fail(202, "invalid param", callback, null);
            return;
        }
        JSONObject paramJson = (JSONObject) params;
        String pageId = paramJson.getString(TAG_PAGE);
        String componentId = paramJson.getString(TAG_COMPONENT_ID);

        CanvasComponent canvasComponent = doGetCanvasComponent(pageId, componentId);
        if (canvasComponent == null) {
            CanvasUtils.fail(200, "invalid canvas", callback, null);
            return;
        }

        // Each element is read with getString, so entries that are not strings are passed on in
        // their string form.
        JSONArray commandArray = paramJson.getJSONArray("commands");
        String[] commands = new String[commandArray.size()];
        for (int i = 0; i < commandArray.size(); ++i) {
            commands[i] = commandArray.getString(i);
        }
        // The result holder is null, so the callback is the only channel that reports the outcome.
        canvasComponent.handleCommands(commands, null, callback);
    }


    /**
     * update canvas Commands with callback.
     *
     * @param params   Parameter.
     * @param callback JS callback.
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject canvasContextCommandsWithCB(Object params, JSCallback callback) {
        // The newline-separated string comes from the "data" key. Non-JSON params, a missing key
        // or an empty string return null rather than a fail object.
        if (!(params instanceof JSONObject)) {
            return null;
        }
        JSONObject paramJson = (JSONObject) params;
        if (!paramJson.containsKey("data")) {
            return null;
        }
        String itemId = paramJson.getString("data");
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        String itemIds[] = itemId.split("\n");
        if (itemIds.length < 3) {
            return CanvasUtils.fail(200, "invalid paraId and canvasId", null, new JSONObject());
        } else {
            CanvasComponent canvasComponent = doGetCanvasComponent(itemIds[0], itemIds[1]);
            if (canvasComponent == null) {
                return CanvasUtils
                        .fail(200, "invalid canvas", null, new JSONObject());
            } else {
                String[] commands = new String[itemIds.length - 2];
                for (int i = 2, index = 0; i < itemIds.length; ++i, ++index) {
                    commands[index] = itemIds[i];
                }
                // Unlike the other two command entry points, this call receives both a fresh
                // result object and the JS callback.
                return canvasComponent.handleCommands(commands, new JSONObject(), callback);
            }
        }
    }

    /**
     * Create canvas context.
     *
     * @param params Parameter.
     * @return Result holding the page id and the component id of the canvas.
     */
    @JSMethod(uiThread = false)
    public JSONObject canvasContextCreate(JSONObject params) {
        if (params == null) {
            return null;
        }
        String pageId = params.getString(TAG_PAGE);
        String canvasId = params.getString(TAG_ID);
        String type = params.getString(TAG_TYPE);
        String componentId = params.getString(TAG_COMPONENT_ID);
        // name falls back to "" when the key is absent, but type and componentId may stay null.
        String name = params.containsKey(TAG_NAME) ? params.getString(TAG_NAME) : "";
        // Only pageId and canvasId are required here; a missing type or componentId is left for
        // the task to deal with.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(canvasId)) {
            return CanvasUtils.fail(200, "invalid paraId and canvasId", null,
                    new JSONObject());
        }

        // The five values are packed by position into a String[] that onExecute unpacks by index 0
        // to 4, so the order here and there must match.
        CallableTask task = new CallableTask(new String[] {pageId, canvasId,
                type, componentId, name}) {
            @Override
            public Object onExecute(Object paramObj) {
                if (!(paramObj instanceof String[])) {
                    return null;
                }
                String[] paramObjs = (String[]) paramObj;
                String page = paramObjs[0];
                String canvasId = paramObjs[1];
                String type = paramObjs[2];
                String componentId = paramObjs[3];
                String name = paramObjs[4];

                // The component is matched on canvasId, componentId and name within the given
                // page.
                Map<String, String> canvasParams = new HashMap<>();
                canvasParams.put(TAG_ID, canvasId);
                canvasParams.put(TAG_COMPONENT_ID, componentId);
                canvasParams.put(TAG_NAME, name);

                NativeComponent component = AppInstance.getInstance().findComponentByParams(page,
                        canvasParams);
                if (component == null) {
                    WebAppLogger.d(TAG, "create canvas context error(-2)");
                    return null;
                }
                if (!(component instanceof CanvasComponent)) {
                    WebAppLogger.d(TAG, "create canvas context error(-4)");
                    return null;
                }

                CanvasComponent canvasComponent = (CanvasComponent) component;
                // The canvas must accept the requested context type. If invokeContextMethod
                // returns false, the task yields null.
                if (!canvasComponent.invokeContextMethod(type)) {
                    WebAppLogger.d(TAG, "create canvas context error(-3)");
                    return null;
                }
                return canvasComponent.getComponentId();
            }
        };
        // Any null from onExecute (no component, wrong type, rejected context type) becomes a null
        // return here, not a fail object.
        String componentID = CommonUtils.castTo(task.execute(), String.class, true);

        if (componentID == null) {
            return null;
        }
        // Example result: {"pageId":"p1","componentId":"c7"}. These are the keys
        // canvasContextCommandsAsync reads to find the same canvas again.
        JSONObject ret = new JSONObject();
        ret.put(TAG_PAGE, pageId);
        ret.put(TAG_COMPONENT_ID, componentID);

        // ret is passed as both the data and the result holder, with no callback, so the caller
        // receives it as the return value.
        return CanvasUtils.success(ret, null, ret);
    }
}
