/*
 * Implements the weex bridge hooks as a singleton that forwards just two kinds of calls to the web
 * app callback held by ServiceManager: "event" tasks from callNative and "invokeMethod" calls from
 * callNativeModule. The other hooks do nothing and return false or null. It can also post
 * subscribe events back into JavaScript on the weex bridge thread, which reportJSException uses to
 * announce an onError status after forwarding the error to the callback. When no callback is
 * registered, forwarded calls are dropped.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.WXRefreshData;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebBridgeManager implements IBridgeMangerHooks {
    private static final String TAG = "WebBridge";

    private static final WebBridgeManager instance = new WebBridgeManager();

    public static WebBridgeManager getInstance() {
        return instance;
    }

    @Override
    public void invokeCreateInstance(String instanceId, String template, Map<String, Object> options, String data) {

    }

    @Override
    public void invokeRefreshInstance(String instanceId, WXRefreshData refreshData) {

    }

    @Override
    public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args, boolean useQuickJs) {

    }

    @Override
    public boolean callAddElement(String instanceId, String ref, String dom, String index, String listener) {
        return false;
    }

    @Override
    public boolean callNative(String instanceId, String tasks, String callback) {
        // The call is logged only in debuggable builds, since the task payload may be large.
        if (WXEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);

            builder.append("[FastBridgeManager] callNative >>>> instanceId:");
            builder.append(instanceId);
            builder.append(", tasks:").append(tasks);
            builder.append(", callback:").append(callback);
            Log.d(TAG,builder.substring(0));
            builder.setLength(0);
        }
        JSONObject jsonObject = JSON.parseObject(tasks);
        // Only tasks whose "type" is "event" are forwarded; any other task is ignored but still
        // reported as handled.
        if (jsonObject != null && "event".equals(jsonObject.getString("type"))) {
            String eventName = jsonObject.getString("evtName");
            // WriteMapNullValue keeps null-valued keys, so params {"a":null} reach the callback as
            // {"a":null} instead of {}.
            String args = JSON.toJSONString(jsonObject.getJSONObject("params"), new SerializerFeature[] {
                    SerializerFeature.WriteMapNullValue});
            String viewId = jsonObject.getString("viewId");
            if (ServiceManager.getInstance().webappCallback != null) {
                ServiceManager.getInstance().webappCallback.dispatchEvent(eventName, args, viewId);
            }
        }
        // The result is true whether or not anything was dispatched.
        return true;
    }

    @Override
    public boolean callTask(String instanceId, JSONObject task) {
        return false;
    }

    @Override
    public ResultObject callNativeModule(String instanceId, String module, String method, JSONArray data,
                                         Object callback) {
        if (WXEnvironment.isApkDebugable()) {
            StringBuilder builder = new StringBuilder(50);
            builder.append("[WebAppBridgeManager] callNativeModule >>>> instanceId:").append(instanceId)
                    .append(", module:").append(module)
                    .append(", method:").append(method);
            Log.d(TAG, builder.substring(0));
            builder.setLength(0);
        }
        // The call must carry exactly two elements: element 0 is the request passed on as JSON
        // text and element 1 is an object supplying viewId.
        if ("invokeMethod".equals(module) && data != null && data.size() == 2) {
            JSONObject jsonObject = data.getJSONObject(0);
            String viewId = data.getJSONObject(1).getString("viewId");
            boolean isSync = true;
            // isSync stays true unless the callback is a JSONObject, in which case a missing
            // "isSync" key reads as false.
            if (callback instanceof JSONObject) {
                isSync = ((JSONObject) callback).getBooleanValue("isSync");
            }
            if (ServiceManager.getInstance().webappCallback != null) {
                return ServiceManager.getInstance().webappCallback.invokeModule(jsonObject.toJSONString(), viewId, isSync);
            }
        }
        // Null is returned when the call does not match or no web app callback is registered.
        return null;
    }

    @Override
    public ResultObject callNativeComponent(String instanceId, String ref, String method, JSONArray arguments,
                                            Object options) {
        return null;
    }

    public void postSubscribeEvent(final String instanceId, final String eventName,
                                   final Object... args) {
        // The work runs later on the bridge thread through post, which is why the parameters are
        // captured as final.
        Runnable re = new Runnable() {
            @Override
            public void run() {
                try {
                    // The JavaScript args list is the event name followed by each extra argument;
                    // for example "AppStatusEvent", json, "" gives ["AppStatusEvent", json, ""].
                    List<Object> params = new ArrayList<>();
                    params.add(eventName);
                    for (Object arg : args) {
                        params.add(arg);
                    }

                    WXHashMap<String, Object> pMap = new WXHashMap<>();
                    pMap.put("method", "executeSubscribe");
                    pMap.put("args", params);

                    Object[] methodArgs = new Object[1];
                    methodArgs[0] = pMap;

                    // The second argument is a one-element JSON array holding
                    // {"method":"executeSubscribe","args":params}, sent to the given instance.
                    WXJSObject[] jsObjects = new WXJSObject[] {
                            new WXJSObject(2, instanceId),
                            new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(methodArgs))
                    };

                    WXBridgeManager.getInstance().invokeExecJS("", null, "_callJS", jsObjects, true);
                } catch (Throwable t) {
                    Log.e(TAG, "[FastBridgeManager] executeSubscribe " + t.getCause());
                }

            }
        };
        WXBridgeManager.getInstance().post(re);
    }

    @Override
    public void reportJSException(String instanceId, String function, String exception) {
        Log.e(TAG, "reportJSException() s=" + instanceId + ", s1=" + function + ", s2=" + exception);
        // The raw exception text is forwarded as an "eventError" event with no view id.
        if (ServiceManager.getInstance().webappCallback != null) {
            ServiceManager.getInstance().webappCallback.dispatchEvent("eventError", exception, null);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onError");
            jsonObject.put("errorMsg", exception);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "exception");
        }
        // The error is also sent into JavaScript as an AppStatusEvent whose payload is
        // {"eventType":"onError","errorMsg":exception}, as JSON text followed by an empty string
        // argument.
        postSubscribeEvent("", "AppStatusEvent", jsonObject.toString(), "");
    }
}
