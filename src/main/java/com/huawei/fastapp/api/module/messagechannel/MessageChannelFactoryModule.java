/*
 * Builds a factory that lets script create MessageChannelModule instances bound to a target
 * package, its expected signatures and an intercept flag. create reads these three values from a
 * JSON object and hands them to DynaTypeModuleFactory. For a null or non-JSON argument it logs and
 * returns null.
 */
package com.huawei.fastapp.api.module.messagechannel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;

/**
 * MessageChannelFactoryModule
 *
 */
public class MessageChannelFactoryModule extends WXModule {

    private static final String TAG = "MessageChannelFactoryModule";

    private static final String PACKAGE_KEY = "package";

    private static final String SIGNALTURE_KEY = "sign";

    private static final String INTERCEPT_KEY = "intercept";

    /**
     * Exposed to script as read-only; nothing here assigns it, so it stays 0.
     */
    @JSField(readonly = true, uiThread = false)
    private int exportAsFunc;  // exposed to script through @JSField

    /**
     * create module
     *
     * @param args the args of channel
     * @return an module factory class
     */
    @JSMethod(uiThread = false, promise = false)
    public DynaTypeModuleFactory create(Object args) {
        if (args == null || !(args instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error!");
            return null;
        }

        JSONObject channelInfo = (JSONObject)args;
        JSONArray signArray = new JSONArray();
        Boolean intercept = true; // default value

        // A missing package key gives an empty package name, not null.
        String packageName = channelInfo.containsKey(PACKAGE_KEY) ? channelInfo.getString(PACKAGE_KEY) : "";

        // The signature may be a single string, which is wrapped into a one-element array, or an
        // array, which is used as is; any other type leaves the array empty.
        if (channelInfo.containsKey(SIGNALTURE_KEY)) {
            Object sign = channelInfo.getObject(SIGNALTURE_KEY, Object.class);
            if (sign instanceof String) {
                signArray.add(channelInfo.getString(SIGNALTURE_KEY));
            } else if (sign instanceof JSONArray) {
                signArray = channelInfo.getJSONArray(SIGNALTURE_KEY);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
        // intercept is true unless the key is present, in which case its value is used, including
        // null.
        if (channelInfo.containsKey(INTERCEPT_KEY)) {
            intercept = channelInfo.getBoolean(INTERCEPT_KEY);
        }
        // The package, signatures and intercept flag are passed to the factory, which can build
        // MessageChannelModule instances from them.
        DynaTypeModuleFactory<MessageChannelModule> service = new DynaTypeModuleFactory<>(MessageChannelModule.class, packageName, signArray, intercept);
        return service;
    }
}
