/*
 * Turns JS bridge callbacks into a single abstract onCallback(method, args) hook and offers static
 * helpers that write method names and argument arrays as callback JSON. invoke and
 * invokeAndKeepAlive both unwrap an ICallbackObject and dispatch it the same way, and they log and
 * drop any other payload. The JSON builders share valueToJson, which wraps each value in a
 * WXJSObject to decide how it is written.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.ICallbackObject;

import org.json.JSONObject;

/**
 * 带有回调接口的方法执行方法
 */
public abstract class GameJsCallback implements JSCallback {

    private static final String TAG = "GameJsCallback";

    public String callbackName = "";

    /**
     * callback json string format key
     */
    private static final String CALLBACK_METHOD_KEY = "_cbMethod";
    private static final String CALLBACK_ARGS_KEY = "_cbArgs";

    /**
     * 带有回调的方法的回调响应
     *
     * @param method the method name.
     * @param args the method args.
     */
    public abstract void onCallback(String method, Object[] args);

    /**
     * Builds the callback JSON for method fail, with the message and the code as its two arguments
     * in that order.
     */
    public static String failure(String errorMessage, int errorCode){
        return buildCallbackJson("fail", new Object[]{errorMessage, errorCode});
    }
    
    /**
     * Always writes the _cbMethod entry and adds _cbArgs only when args is non-empty. For example,
     * method ok with args {"a"} gives {"_cbMethod":"ok","_cbArgs":["a"]}. The method name is
     * inserted as is, so it must not contain quotes.
     */
    public static String buildCallbackJson(String method, Object[] args) {
        StringBuilder jsonStr = new StringBuilder();
        jsonStr.append('{');
        jsonStr.append('"');
        jsonStr.append(CALLBACK_METHOD_KEY).append("\":\"");
        jsonStr.append(method);
        jsonStr.append('"');

        if (args != null && args.length > 0) {
            jsonStr.append(',');
            jsonStr.append('"');
            jsonStr.append(CALLBACK_ARGS_KEY).append("\":[");
            for (Object arg : args) {
                jsonStr.append(valueToJson(arg));
                jsonStr.append(',');
            }
            // Drops the comma written after the last argument. The non-empty check above
            // guarantees that there is one.
            jsonStr.deleteCharAt(jsonStr.length() - 1);
            jsonStr.append(']');
        }
        jsonStr.append('}');
        return jsonStr.toString();
    }

    /**
     * Unlike buildCallbackJson, returns an empty string rather than [] for a null or empty array.
     */
    public static String toJsonArray(Object[] objects){
        StringBuilder jsonStr = new StringBuilder();
        if (objects != null && objects.length > 0) {
            jsonStr.append('[');
            for (Object arg : objects) {
                jsonStr.append(valueToJson(arg));
                jsonStr.append(',');
            }
            jsonStr.deleteCharAt(jsonStr.length() - 1);
            jsonStr.append(']');
        }
        return jsonStr.toString();
    }

    /**
     * Strings are escaped and wrapped in quotes; JSON-typed values are already serialized text;
     * everything else goes through String.valueOf.
     */
    private static String valueToJson(Object value){
        WXJSObject jsObject = new WXJSObject(value);
        if (jsObject.type == WXJSObject.String){
            return JSONObject.quote(String.valueOf(jsObject.data));
        } else if (jsObject.type == WXJSObject.JSON){
            return (String)jsObject.data;
        }
        return String.valueOf(jsObject.data);
    }

    @Override
    public void invoke(Object data) {
        if (data instanceof ICallbackObject) {
            ICallbackObject callbackObject = (ICallbackObject) data;
            onCallback(callbackObject.getMethod(), callbackObject.getArguments());
        } else {
            FastLogUtils.w(TAG, "invalid invoke object:" + data);
        }
    }

    /**
     * No instance id or callback id is tracked, so both getters return null.
     */
    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public String getCallbackId() {
        return null;
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        if (data instanceof ICallbackObject) {
            ICallbackObject callbackObject = (ICallbackObject) data;
            onCallback(callbackObject.getMethod(), callbackObject.getArguments());
        } else {
            FastLogUtils.w(TAG, "invalid invoke keep alive object:" + data);
        }
    }
}
