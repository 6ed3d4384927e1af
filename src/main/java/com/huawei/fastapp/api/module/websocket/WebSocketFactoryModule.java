/*
 * Turns the options passed to create into a factory for a new WebSocketModule. It reads url,
 * header and protocols, falling back to an empty string, a normalized header object and an empty
 * array when they are missing, and passes the current instance along only when it is a
 * FastSdkInstance. The module opens its connection in its constructor, so building the module
 * starts the handshake.
 */
package com.huawei.fastapp.api.module.websocket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;

public class WebSocketFactoryModule extends WXModule {
    private static final String PARAM_URL = "url";
    private static final String PARAM_HEADER = "header";
    private static final String PARAM_PROTOCOLS = "protocols";
    private static final String TAG = "WebSocketFactoryModule";

    /**
     * A missing or malformed header entry leaves the empty object, which still goes through
     * HeaderUtils.normalize.
     */
    private JSONObject getHeaderObject(JSONObject options) {
        JSONObject headers = new JSONObject();
        try {
            if (options != null && options.containsKey(PARAM_HEADER)) {
                headers = options.getJSONObject(PARAM_HEADER);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get header exception");
        }
        return HeaderUtils.normalize(headers);
    }

    private JSONArray getProtocolsObjects(JSONObject options) {
        JSONArray array = new JSONArray();
        try {
            if (options != null && options.containsKey(PARAM_PROTOCOLS)) {
                // A null protocols value becomes an empty array. A non-array value throws, is
                // logged, and the earlier empty array is kept.
                array = options.getJSONArray(PARAM_PROTOCOLS);
                if (array == null) {
                    array = new JSONArray();
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get protocols exception");
        }
        return array;
    }

    /**
     * websocket create & connect.
     *
     * @param options  connection param.
     * @param callback js callback, unused.
     * @return the websocket factory.
     */
    @JSMethod(uiThread = false, promise = false)
    public DynaTypeModuleFactory create(Object options, JSCallback callback) {
        // Options that are not an object are logged and treated as absent, so every parameter
        // takes its default.
        JSONObject object = null;
        if (options instanceof JSONObject) {
            object = (JSONObject) options;
        } else {
            FastLogUtils.e(TAG, "object is not instanceof JSONObject");
        }
        String url = "";
        if (object != null && object.containsKey(PARAM_URL)) {
            url = object.getString(PARAM_URL);
        }
        JSONObject header = getHeaderObject(object);
        JSONArray protocols = getProtocolsObjects(object);
        // Any other instance type gives the module a null sdkInstance, which the adapter hands on
        // to HttpClientFactory.configure.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            return new DynaTypeModuleFactory<>(WebSocketModule.class,
                    url, header, protocols, (FastSdkInstance) mWXSDKInstance);
        }
        return new DynaTypeModuleFactory<>(WebSocketModule.class,
                url, header, protocols, null);
    }
}
