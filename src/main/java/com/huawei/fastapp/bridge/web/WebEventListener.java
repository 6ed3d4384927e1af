/*
 * Receives web events and synchronous native calls from the bridge, each keyed by view id.
 */
package com.huawei.fastapp.bridge.web;

import com.taobao.weex.bridge.IBridgeMangerHooks;

public interface WebEventListener {
    public void dispatchEvent(String eventName, String jsonParam, String viewId);

    public IBridgeMangerHooks.ResultObject callNativeSync(String params, String viewId, boolean isSync);
}
