/*
 * Exposes one WebSocket connection to JS. The constructor opens it through a WebSocketAdapter,
 * send and close forward to that adapter, and the inner SocketEventListener turns adapter events
 * into calls on the onopen, onmessage, onerror and onclose handlers that script code assigns.
 * Because connecting starts in the constructor, events can fire before any handler is set;
 * setOnopen and setOnerror replay an open, failed or over-limit state when the handler arrives. An
 * optional WebSocketNumEvent counts open sockets: onOpen takes a slot and closes the socket when
 * no capacity is left, and onClose gives the slot back.
 */
package com.huawei.fastapp.api.module.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.Map;

import okio.ByteString;

public class WebSocketModule extends WXModule implements Destroyable {
    /**
     * Assigned once, in connectWebSocket during construction.
     */
    WebSocketAdapter webSocketAdapter = null;
    private static final String KEY_DATA = "data";
    private static final String KEY_CODE = "code";
    private static final String KEY_REASON = "reason";
    private static final String KEY_WAS_CLEAN = "wasClean";
    private static final String TAG = "WebSocketModule";

    /**
     * Script-assigned event handlers. The setters store them, and a callback with an empty id
     * clears one.
     */
    @JSField(uiThread = false)
    private JSCallback onmessage;
    @JSField(uiThread = false)
    private JSCallback onopen;
    @JSField(uiThread = false)
    private JSCallback onerror;
    @JSField(uiThread = false)
    private JSCallback onclose;

    private WebSocketNumEvent mWebSocketNumEvent;
    /**
     * Set when onOpen finds no capacity, so a later setOnerror can still report the limit.
     */
    private boolean isSocketExeced = false;

    /**
     * Initialization of WebSocketModule
     * @param url      connection param.
     * @param header   connection param.
     * @param protocols connection param.
     */
    public WebSocketModule(String url, JSONObject header, JSONArray protocols, FastSdkInstance sdkInstance) {
        this.connectWebSocket(url, header, protocols, sdkInstance);
    }

    /**
     * Initialization of WebSocketModule
     * @param url      connection param.
     * @param header   connection param.
     * @param protocols connection param.
     * @param listener global open socket num event.
     */
    public WebSocketModule(String url, JSONObject header, JSONArray protocols,
            FastSdkInstance sdkInstance, WebSocketNumEvent listener) {
        // The other constructor leaves this null, which skips socket counting.
        mWebSocketNumEvent = listener;
        this.connectWebSocket(url, header, protocols, sdkInstance);
    }

    /**
     * get onclose callback, always null
     * @return JSCallback
     */
    public JSCallback getOnclose() {
        return null;
    }

    /**
     * set onclose callback
     * @param onclose JSCallback
     */
    public void setOnclose(JSCallback onclose) {
        if (onclose != null) {
            // An empty callback id clears the handler; a null argument leaves the current one
            // unchanged.
            this.onclose = TextUtils.isEmpty(onclose.getCallbackId()) ? null : onclose;
        }
    }

    /**
     * get onerror callback, always null
     * @return JSCallback
     */
    public JSCallback getOnerror() {
        return null;
    }

    /**
     * set onerror callback
     * @param onerror JSCallback
     */
    public void setOnerror(JSCallback onerror) {
        if (onerror != null) {
            if (TextUtils.isEmpty(onerror.getCallbackId())) {
                this.onerror = null;
                return;
            }
            this.onerror = onerror;
            // Replays a failure that happened before the handler was set, such as an invalid URL
            // rejected during construction. A recorded failure takes priority over the limit
            // message.
            if (webSocketAdapter != null && webSocketAdapter.isFailed()) {
                callonError(webSocketAdapter.getErrorMessage());
            } else if (isSocketExeced) {
                callonError("Open socket num is reach max limit");
            }
        }
    }

    /**
     * get onmessage callback, always null
     * @return JSCallback
     */
    public JSCallback getOnmessage() {
        return null;
    }

    /**
     * set onmessage callback
     * @param onmessage JSCallback
     */
    public void setOnmessage(JSCallback onmessage) {
        if (onmessage != null) {
            this.onmessage = TextUtils.isEmpty(onmessage.getCallbackId()) ? null : onmessage;
        }
    }

    /**
     * get onopen callback, always null
     * @return JSCallback
     */
    public JSCallback getOnopen() {
        return null;
    }

    /**
     * set onopen callback
     * @param onopen JSCallback
     */
    public void setOnopen(JSCallback onopen) {
        if (onopen != null) {
            if (TextUtils.isEmpty(onopen.getCallbackId())) {
                this.onopen = null;
                return;
            }
            this.onopen = onopen;
            // If the socket opened before this handler was set, the handler is invoked once now.
            if (webSocketAdapter != null && webSocketAdapter.isOpen()) {
                this.onopen.invoke(Result.builder().callback("websocket opened"));
            }
        }
    }
    
    /**
     * Requires onerror to be non-null, which both callers ensure. Each error is followed by an
     * onclose event with code 1006, the WebSocket code for abnormal closure, and wasClean false.
     */
    private void callonError(String data) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(KEY_DATA, data);
            // invokeAndKeepAlive keeps the handler usable for later errors, unlike the one-shot
            // invoke used for onopen.
            onerror.invokeAndKeepAlive(Result.builder().callback(obj));
            callClose(1006, data, false);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onError exception");
        }
    }

    private void connectWebSocket(String url, JSONObject headers, JSONArray protocols, FastSdkInstance sdkInstance) {
        webSocketAdapter = new WebSocketAdapter();
        webSocketAdapter.connect(
                url,
                WebSocketEventData.create(headers, protocols),
                new SocketEventListener(), sdkInstance
        );
    }

    /**
     * WebSocket callback event listener.
     */
    private class SocketEventListener implements WebSocketEventListener {
        /**
         * hasCapacity is checked after acquire, so the count already includes this socket. Over
         * the limit, the flag is set, onerror is told, and the socket is closed with code 1000 and
         * no callback, so onopen never fires; the slot comes back in onClose once the close
         * completes.
         */
        @Override
        public void onOpen() {
            if (mWebSocketNumEvent != null) {
                mWebSocketNumEvent.acquire();
                if (!mWebSocketNumEvent.hasCapacity()) {
                    FastLogUtils.e(TAG, "Current open socket num reach max limit.");
                    onSocketNumExeced();
                    if (onerror != null) {
                        JSONObject data = new JSONObject();
                        data.put(KEY_DATA, "Current open socket num reach max limit.");
                        onerror.invokeAndKeepAlive(Result.builder().callback(data));
                    }
                    if (webSocketAdapter != null) {
                        webSocketAdapter.closeWithCode(1000,
                                "Current open socket num reach max limit.", null);
                    }
                    return;
                }
            }
            if (onopen != null) {
                onopen.invoke(Result.builder().callback("websocket opened"));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean wasClean) {
            // Releases the slot taken in onOpen, including for sockets closed for exceeding the
            // limit.
            if (mWebSocketNumEvent != null) {
                mWebSocketNumEvent.release();
            }
            callClose(code, reason, wasClean);
        }

        @Override
        public void onBinaryMessage(ByteString bytes) {
            if (onmessage != null) {
                try {
                    Map<String, Object> map = new WXHashMap<>();
                    // Binary frames reach JS as a byte array under data, wrapped in a WXHashMap
                    // rather than a JSONObject.
                    map.put(KEY_DATA, bytes.toByteArray());
                    onmessage.invokeAndKeepAlive(Result.builder().callback(map));
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "OnMessage exception");
                }
            }
        }

        @Override
        public void onTextMessage(String data) {
            if (onmessage != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put(KEY_DATA, data);
                    onmessage.invokeAndKeepAlive(Result.builder().callback(obj));
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "OnMessage exception");
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            // Errors that arrive with no handler set are dropped here; connection failures stay
            // recorded in the adapter for setOnerror to replay.
            if (onerror != null) {
                callonError(errorMessage);
            }
        }
    }

    /**
     * Falls back to defaultCode when options are not a JSONObject, the key is missing, or the
     * value is a Boolean or cannot be converted. For example, {"code":"4000"} gives 4000, while
     * {"code":true} gives the default.
     */
    private int getCloseCode(Object options, int defaultCode) {

        try {
            if (options != null) {
                if (!(options instanceof JSONObject)) {
                    FastLogUtils.e(TAG, "object is not instanceof JSONObject");
                    return defaultCode;
                }
                JSONObject param = (JSONObject) options;
                if (param.containsKey(KEY_CODE)) {
                    Object object = param.get(KEY_CODE);
                    if (object instanceof Boolean) {
                        return defaultCode;
                    }
                    Integer intObject = TypeUtils.castToInt(object);
                    if (intObject == null) {
                        return defaultCode;
                    } else {
                        return intObject;
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "code parse exception");
        }
        return defaultCode;
    }

    /**
     * Options that are not a JSONObject fail the cast and reach defaultStr through the catch; a
     * present key with a null value returns null.
     */
    private String getReasonClose(Object options, String defaultStr) {
        try {
            if (options != null) {
                JSONObject param = (JSONObject) options;
                if (param.containsKey(KEY_REASON)) {
                    return param.getString(KEY_REASON);
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "reason parse exception");
        }
        return defaultStr;
    }

    /**
     * Builds the {code, reason, wasClean} object for onclose and does nothing when no handler is
     * set.
     */
    private void callClose(int code, String reason, boolean wasClean) {
        if (onclose != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, code);
                obj.put(KEY_REASON, reason);
                obj.put(KEY_WAS_CLEAN, wasClean);
                onclose.invokeAndKeepAlive(Result.builder().callback(obj));
            } catch (Exception e) {
                FastLogUtils.e(TAG, "onClose exception");
            }
        }
    }

    /**
     * Failures raised by this module itself always use code 202.
     */
    private void jsCallback(JSCallback callback, String des) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(des, 202));
        }
    }

    /**
     * Send the data to the server.
     * @param data     the message to send.
     * @param callback the message send callback.
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject data, JSCallback callback) {
        // A non-empty string is sent as a text frame and a byte array as a binary frame. A missing
        // key, an empty string or any other type fails with code 202 before reaching the adapter.
        if (data == null) {
            jsCallback(callback, "invalidParam");
            return;
        }

        Object str = null;
        if (data.containsKey(KEY_DATA)) {
            str = data.get(KEY_DATA);
        }
        if (str instanceof String) {
            if (TextUtils.isEmpty((String) str)) {
                jsCallback(callback, "invalid param data");
                return;
            }
            if (webSocketAdapter != null) {
                webSocketAdapter.sendText((String) str, callback);
            }
            return;
        } else if (str instanceof byte[]) {
            if (webSocketAdapter != null) {
                webSocketAdapter.sendBytes((byte[]) str, callback);
            }
            return;
        } else {
            jsCallback(callback, "invalid param data");
            return;
        }
    }

    @JSMethod(uiThread = false)
    public void close(Object options, JSCallback callback) {

        // The defaults, 1000 and "Normal Closure", apply when options are absent or unusable.
        int code = getCloseCode(options, 1000);
        String reason = getReasonClose(options, "Normal Closure");

        if (webSocketAdapter != null) {
            webSocketAdapter.closeWithCode(code, reason, callback);
        }
    }

    /**
     * When the page is destroyed, the websocket needs to be closed
     */
    @Override
    public void destroy() {
        // Page teardown closes with code 1001 and no JS callback.
        if (webSocketAdapter != null) {
            webSocketAdapter.close();
        }
    }

    public void onSocketNumExeced() {
        isSocketExeced = true;
    }
}
