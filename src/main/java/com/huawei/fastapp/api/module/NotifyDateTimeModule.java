/*
 * Relays a script's request to tell the Weex engine that the date or time configuration changed,
 * running the call on the UI thread.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * notify module
 */
public class NotifyDateTimeModule extends WXModule {
    /**
     * notify data time change
     */
    @JSMethod(uiThread = true)
    public void notifyDateTimeChange() {
        FastLogUtils.i("notifyDateTimeChange begin");
        WXSDKEngine.notifyDateTimeConfigurationChange();
    }
}
