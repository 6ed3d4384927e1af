/*
 * JS-callable start and stop methods exposed through the Weex module system; each shown body only
 * writes an info log entry.
 */
package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class ResidentModule extends WXModule {
    private static final String TAG = "ResidentModule";

    @JSMethod
    public void start(Object options) {
        FastLogUtils.i(TAG, "Resident start:");
    }

    @JSMethod
    public void stop() {
        FastLogUtils.i(TAG, "Resident stop:");
    }

}
