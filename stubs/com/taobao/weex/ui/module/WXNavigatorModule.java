// Stand-in for the JS bridge's navigator module (com.taobao.weex.ui.module.WXNavigatorModule):
// push/pop through the engine's navigation bar setter.
package com.taobao.weex.ui.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.IActivityNavBarSetter;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
    private static final String RESULT_SUCCESS = "WX_SUCCESS";
    private static final String RESULT_FAILED = "WX_FAILED";

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        boolean ok = false;
        if (setter != null && param != null) {
            JSONObject json = JSONObject.parseObject(param);
            String url = json == null ? null : json.getString("url");
            ok = url != null && setter.push(url, false);
        }
        if (callback != null) {
            callback.invoke(ok ? RESULT_SUCCESS : RESULT_FAILED);
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        boolean ok = setter != null && setter.pop(param);
        if (callback != null) {
            callback.invoke(ok ? RESULT_SUCCESS : RESULT_FAILED);
        }
    }
}
