/*
 * Exposes WebSocket operations to script code. create builds a WebSocketModule from the url,
 * header and protocols options, stores it in a per-instance map under a numeric id and returns
 * that id as a string. close, send and the onOpen, onMessage, onError and onClose registrations
 * look the module up by the "id" option. The connection count and the next-id counter are static
 * and shared by every manager instance, while the id-to-module map belongs to one instance; each
 * created module gets a WebSocketNumEvent that reads and changes the shared count.
 */
package com.huawei.fastapp.webapp.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.websocket.WebSocketModule;
import com.huawei.fastapp.api.module.websocket.WebSocketNumEvent;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A manager to management web socket
 */
public class WebSocketModuleManager extends WXSDKEngine.DestroyableModule {
    /**
     * This limit is compared with webSocketNum using > in create and <= in hasCapacity, so a count
     * of exactly 10 still passes both checks.
     */
    private static final int MAX_SOCKET_NUM = 10;
    private static final String PARAM_HEADER = "header";
    private static final String PARAM_URL = "url";
    private static final String PARAM_PROTOCOLS = "protocols";
    private static final String WEBSOCKET_ID = "id";
    private static final String TAG = "WebSocketFactoryModule";
    /**
     * Changed only through the WebSocketNumEvent callbacks handed to each module; create reads it
     * but never increments it itself.
     */
    private static int webSocketNum = 0;
    /**
     * The next id to hand out. It is static, so ids keep rising across manager instances and are
     * not reused after close.
     */
    private static int webSocketModuleId = 0;
    /**
     * Holds this instance's modules by id. create adds entries, close removes one, and destroy
     * removes them all.
     */
    private Map<Integer, WebSocketModule> webSocketModuleMap = new ConcurrentHashMap<>();

    /**
     * Public and static, so a call resets numbering for all instances; create also uses it to
     * advance the counter.
     */
    public static void setWebSocketModuleId(int index) {
        webSocketModuleId = index;
    }

    /**
     * Returns the "header" object from the options. It returns a new empty JSONObject when the
     * options are null, lack that key, or the conversion throws.
     */
    private JSONObject getHeaderObject(JSONObject headerObject) {
        JSONObject headerJsObject;
        headerJsObject = new JSONObject();
        try {
            if (headerObject != null && headerObject.containsKey(PARAM_HEADER)) {
                headerJsObject = headerObject.getJSONObject(PARAM_HEADER);
            }
        } catch (Exception headerException) {
            FastLogUtils.e(TAG, "get header exception");
        }
        return headerJsObject;
    }

    /**
     * Uses the same fallback as getHeaderObject for the "protocols" value: an empty JSONArray when
     * it is missing or the conversion throws.
     */
    private JSONArray getProtocolsObjects(JSONObject protocolsObject) {
        JSONArray valueJsObject;
        valueJsObject = new JSONArray();
        try {
            if (protocolsObject != null && protocolsObject.containsKey(PARAM_PROTOCOLS)) {
                valueJsObject = protocolsObject.getJSONArray(PARAM_PROTOCOLS);
            }
        } catch (Exception protocolsException) {
            FastLogUtils.e(TAG, "get protocols exception");
        }
        return valueJsObject;
    }

    /**
     * Close the  web-socket
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false)
    public void close(JSONObject jsonObject, JSCallback success) {
        // An absent id falls back to 0, which is the first id create hands out unless the counter
        // was reset.
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
            // The id is removed so the module's close receives only its own options; this changes
            // the caller's object.
            jsonObject.remove(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.close(jsonObject, success);
        }
        // The entry is removed even when no module was found; removing a missing key has no
        // effect.
        webSocketModuleMap.remove(index);
    }

    /**
     * Init the webSocket
     *
     * @param jsonObject jsonObject
     * @param callback callback
     * @return String
     */
    @JSMethod(uiThread = false)
    public String create(JSONObject jsonObject, JSCallback callback) {
        String url = "";
        if (jsonObject != null && jsonObject.containsKey(PARAM_URL)) {
            url = jsonObject.getString(PARAM_URL);
        }
        // get http header
        JSONObject headerObject = getHeaderObject(jsonObject);

        // get websocket protocols
        JSONArray protocolsArray = getProtocolsObjects(jsonObject);
        FastLogUtils.d(TAG, "Function WebSocketModuleManager create called");
        // Example: with webSocketNum at 10 the check passes and a module is built; create returns
        // "-1" only at 11 or more.
        if (webSocketNum > MAX_SOCKET_NUM) {
            FastLogUtils.e(TAG, "The maximum number of connections has been exceeded. Close unused sockets");
            return String.valueOf(-1);
        }
        // Also returns "-1" when the bound instance is not a FastSdkInstance, which the
        // WebSocketModule constructor takes; nothing is stored and the id counter is unchanged.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.e("mWXSDKInstance can not cast to FastSDKInstance");
            return String.valueOf(-1);
        }
        WebSocketModule webSocketModule = new WebSocketModule(url, headerObject, protocolsArray,
                (FastSdkInstance)mWXSDKInstance, new WebSocketNumEvent() {

                    /**
                     * release the WebSocket resource
                     */
                    @Override
                    public void release() {
                        // The guard keeps the shared count from going below zero if release is
                        // called more often than acquire.
                        if (webSocketNum > 0) {
                            webSocketNum--;
                        }
                    }

                    @Override
                    public boolean hasCapacity() {
                        return webSocketNum <= MAX_SOCKET_NUM;
                    }

                    @Override
                    public void acquire() {
                        webSocketNum++;
                    }
                });
        // Example: with the counter at 3, the module is stored under 3, the counter moves to 4,
        // and the method returns "3".
        webSocketModuleMap.put(webSocketModuleId, webSocketModule);
        setWebSocketModuleId(webSocketModuleId + 1);
        if (callback != null) {
            // Success is reported as soon as the module is built and stored, not on any later
            // connection event.
            callback.invoke(Result.builder().success());
        }
        FastLogUtils.d(TAG, "Function WebSocketModuleManager create " + "instance success, id : "
            + (webSocketModuleId - 1));
        return "" + (webSocketModuleId - 1);
    }

    /**
     * destroy the webSocket-socket
     */
    @Override
    public void destroy() {
        // This only drops this instance's references: close is not called on the modules here, and
        // the static counters stay as they are.
        webSocketModuleMap.clear();
    }

    /**
     * onClose the webSocket-socket
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false)
    public void onClose(JSONObject jsonObject, JSCallback success) {
        // Unlike close and send, these registration methods leave the id in the options. An
        // unknown id is ignored and the callback is not stored.
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnclose(success);
        }
    }

    /**
     * onError the webSocket-socket
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false)
    public void onError(JSONObject jsonObject, JSCallback success) {
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnerror(success);
        }
    }

    /**
     * onMessage the WebSocket
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false)
    public void onMessage(JSONObject jsonObject, JSCallback success) {
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnmessage(success);
        }
    }

    /**
     * onOpen the WebSocket
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false, promise = false)
    public void onOpen(JSONObject jsonObject, JSCallback success) {
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnopen(success);
        }
    }

    /**
     * send the WebSocket message
     *
     * @param jsonObject jsonObject
     * @param success success
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject jsonObject, JSCallback success) {
        int index = 0;
        if (jsonObject.containsKey(WEBSOCKET_ID)) {
            index = jsonObject.getInteger(WEBSOCKET_ID);
            // As in close, the id is stripped before forwarding, so only the message fields reach
            // the module.
            jsonObject.remove(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = webSocketModuleMap.get(index);
        // If no module has this id, the call returns without doing anything and the callback is
        // not invoked.
        if (webSocketModule != null) {
            webSocketModule.send(jsonObject, success);
        }
    }
}
