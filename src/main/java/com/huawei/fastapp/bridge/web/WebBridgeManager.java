/*
 * Routes calls from the Weex JS bridge to a web-page host. callNative parses a JSON task and
 * forwards "event" tasks as events, and callNativeModule turns "invokeMethod" calls into a
 * synchronous native call. reportJSException turns a script error into an error event plus an
 * app-status notification. Outgoing notifications go through executeSubscribe, which queues work
 * on the Weex bridge thread to call the JS function _callJS. Every other hook returns false, null
 * or nothing, and pages share the one instance returned by getInstance.
 */
package com.huawei.fastapp.bridge.web;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.fastapp.service.ServiceManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.WXRefreshData;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * WebAppBridgeManager
 */
public class WebBridgeManager implements IBridgeMangerHooks {
    private static final String TAG = "WebBridge";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final WebBridgeManager INSTANCE = new WebBridgeManager();

    public static WebBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Dispatches tasks of type "event" to the web event listener.
     */
    @Override
    public boolean callNative(String id, String task, String callback) {
        if (WXEnvironment.isApkDebugable()) {
            StringBuilder TCall = new StringBuilder(50);
            TCall.append("[FastBridgeManager] callNative >>>> instanceId:").append(id).append(", tasks:")
                .append(task).append(", callback:").append(callback);
            TCall.substring(0);
            TCall.setLength(0);
        }
        JSONObject jObject = JSON.parseObject(task);
        // A task that parses to null is still answered with true, so the bridge treats it as
        // handled.
        if (jObject == null) {
            return true;
        }
        String p = jObject.getString("type");
        // Only "event" tasks reach the listener; any other type is dropped but still returns true.
        if ("event".equals(p)) {
            String eventName = jObject.getString("evtName");
            JSONObject args = jObject.getJSONObject("params");
            // WriteMapNullValue keeps keys whose value is null, so {"a":null} is passed on as is
            // rather than as {}.
            String params = JSON.toJSONString(args, SerializerFeature.WriteMapNullValue);
            String viewId = jObject.getString("viewId");
            ServiceManager.getInstance().bridge.dispatchEvent(eventName, params, viewId);
        }
        return true;
    }

    @Override
    public boolean callTask(String instanceId, JSONObject task) {
        return false;
    }

    @Override
    public boolean callAddElement(String instanceId, String ref, String dom, String index, String js) {
        return false;
    }

    @Override
    public ResultObject callNativeModule(String instanceId, String module, String methodName, JSONArray arguments,
        Object options) {
        if (WXEnvironment.isApkDebugable()) {
            StringBuilder TCall = new StringBuilder(50);
            TCall.append("[WebAppBridgeManager] callNativeModule >>>> instanceId:").append(instanceId)
                .append(", module:").append(module).append(", method:").append(methodName);
            TCall.substring(0);
            TCall.setLength(0);
        }
        // Accepts only the module "invokeMethod" with exactly two arguments: first the payload
        // object, then a target object carrying viewId. methodName is not consulted, and anything
        // else returns null.
        if ("invokeMethod".equals(module) && arguments != null && arguments.size() == 2) {
            JSONObject payload = arguments.getJSONObject(0);
            JSONObject target = arguments.getJSONObject(1);
            String viewId = target.getString("viewId");
            // isSync stays true when options is absent or not a JSONObject. When it is one, a
            // missing "isSync" key reads as false through getBooleanValue, so options {} gives an
            // asynchronous call.
            boolean isSync = true;
            if (options instanceof JSONObject) {
                JSONObject ext = (JSONObject)options;
                isSync = ext.getBooleanValue("isSync");
            }
            return ServiceManager.getInstance().bridge.callNativeSync(payload.toJSONString(), viewId, isSync);
        }
        return null;
    }

    @Override
    public ResultObject callNativeComponent(String viewId, String ref, String method, JSONArray arguments,
        Object options) {
        return null;
    }

    @Override
    public void reportJSException(String s, String s1, String s2) {
        Log.e(TAG, "reportJSException() s=" + s + ", s1=" + s1 + ", s2=" + s2);
        // The message s2 goes out twice: first as an "eventError" event with no view id, then
        // wrapped as {"eventType":"onError","errorMsg":s2} for AppStatusEvent subscribers.
        ServiceManager.getInstance().bridge.dispatchEvent("eventError", s2, null);
        JSONObject event = new JSONObject();
        try {
            event.put("eventType", "onError");
            event.put("errorMsg", s2);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
        executeSubscribe("", "AppStatusEvent", event.toString(), "");
    }

    @Override
    public void invokeRefreshInstance(String s, WXRefreshData wxRefreshData) {
        return;
    }

    @Override
    public void invokeCreateInstance(final String instanceId, final String template, final Map<String, Object> options,
        final String data) {
        return;
    }

    @Override
    public void invokeExecJS(final String instanceId, final String namespace, final String function,
        final WXJSObject[] args, boolean isGlobal) {
        return;
    }

    /**
     * Execute Subscribe
     */
    public void executeSubscribe(final String instanceId, final String eventName, final Object... args) {
        // The work runs later on the bridge thread, so the caller returns at once and never sees
        // the outcome or any failure.
        Runnable subscleTask = new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Object> methodArgs = new ArrayList<Object>();
                    methodArgs.add(eventName);
                    // Extra arguments follow the event name in order. For example,
                    // executeSubscribe("", "AppStatusEvent", s) yields args ["AppStatusEvent", s].
                    for (Object arg : args) {
                        methodArgs.add(arg);
                    }
                    WXHashMap methodMap = new WXHashMap<>();
                    methodMap.put("method", "executeSubscribe");
                    methodMap.put("args", methodArgs);
                    // type 2: string argument, type 3: JSON argument
                    WXJSObject[] wxJsObject = {
                        new WXJSObject(2, instanceId),
                        new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(new Object[] {methodMap}))};
                    // Calls the global _callJS with the instance id as a string and a one-element
                    // array holding {method:"executeSubscribe", args:[...]}.
                    WXBridgeManager.getInstance().invokeExecJS("", null, "_callJS", wxJsObject, true);
                } catch (Throwable e) {
                    // Errors are only logged with their cause, which can print null when the
                    // throwable has none.
                    Log.e(TAG, "[FastBridgeManager] executeSubscribe " + e.getCause());
                }
            }
        };
        WXBridgeManager.getInstance().post(subscleTask);
    }
}
