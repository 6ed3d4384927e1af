/*
 * Carries the factory-validated URL, optional file name, headers, connect timeout, completion
 * callback and page instance into one DownloadModule.
 */
package com.huawei.fastapp.api.module.request.download;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

class DownloadParams {

    WXSDKInstance instance;

    String url = null;

    String fileName = null;

    JSONObject headers = null;

    long timeout = DEFAULT_TIMEOUT;

    JSCallback callback = null;

    private static final long DEFAULT_TIMEOUT = 10 * 1000L; // 10s

    public DownloadParams(WXSDKInstance instance) {
        this.instance = instance;
    }

}
