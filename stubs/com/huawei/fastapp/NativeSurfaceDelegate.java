// Stand-in for the native WebGL renderer behind a web app's "webgl" canvas (native code, not in the project; a
// renderer, not rebuilt): it takes the canvas's commands and draws nothing, answering no result, as the other
// canvas copy's first-commit renderer (canvas/NoOpRenderer) does.
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

public class NativeSurfaceDelegate {
    public NativeSurfaceDelegate(AppInstance appInstance) {
    }

    public JSONObject invokeNative(String[] args, JSCallback callback) {
        return null;
    }
}
