package com.huawei.fastapp;

public class JsRuntimeManager {
    public JsRuntimeManager() {
    }

    public void addRuntime(JsRuntime arg0) {
    }

    private static JsRuntimeManager sInstance;

    public static synchronized JsRuntimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new JsRuntimeManager();
        }
        return sInstance;
    }

}
