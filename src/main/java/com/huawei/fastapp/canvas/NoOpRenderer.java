/*
 * Renderer used by WebGlView. It keeps the page, but dispatchCommand ignores its arguments and
 * always returns null, so webgl commands produce no result.
 */
package com.huawei.fastapp.canvas;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * WebGL renderer; command dispatch returns no result
 */
public class NoOpRenderer {
    private static final String TAG = "f";
    private AppInstance page;

    public NoOpRenderer(AppInstance page) {
        this.page = page;
    }

    public JSONObject dispatchCommand(String[] type, JSCallback jsCallback) {
        return null;
    }
}
