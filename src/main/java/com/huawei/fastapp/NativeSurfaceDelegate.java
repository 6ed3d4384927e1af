package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

public class NativeSurfaceDelegate {
    public NativeSurfaceDelegate(AppInstance arg0) {
    }

    public JSONObject invokeNative(String[] arg0, JSCallback arg1) {
        return null;
    }

}
