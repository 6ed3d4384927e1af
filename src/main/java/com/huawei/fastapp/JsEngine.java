/*
 * Wraps a LookupReleasable engine that, once released, cannot be used again. Both constructors
 * call init, which keeps "v8" unless a non-empty name is given and then builds the engine. get
 * forwards to the engine until release; after that it logs and returns null, and a second release
 * only logs.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

public class JsEngine implements ResourceHandle {

    private static final String TAG = "JsEngine";

    private LookupReleasable engine = null;
    private String engineName = "v8";

    /**
     * Starts true, but init sets it to false in both constructors, so a new instance is live.
     */
    private boolean released = true;

    public JsEngine() {
        this.init("");
    }

    public JsEngine(String deviceName) {
        this.init(deviceName);
    }

    private void initEngine(String deviceName) {
        FastLogUtils.d(TAG, "create JsEngine success,device_name is " + deviceName);
        // Every name, including the default "v8", creates a BridgeJsEngine.
        switch (deviceName) {
            case "v8":
            default:
                engine = new BridgeJsEngine();
        }
    }

    private void init(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            engineName = deviceName;
        }
        released = false;
        initEngine(engineName);
    }

    private boolean isReleased() {
        return released;
    }

    @Override
    public Object get(String property) {
        if (engine != null) {
            return engine.get(property);
        }
        FastLogUtils.d(TAG, "JsEngine has been released and cannot be used again");
        return null;
    }

    @Override
    public void release() {
        if (isReleased()) {
            FastLogUtils.d(TAG, "JsEngine has been released and cannot be used again");
            return;
        }

        if (engine != null) {
            engine.release();
        }
        // Clearing the reference is what makes later get calls return null, and no method creates
        // a new engine afterwards.
        engine = null;
        released = true;
    }
}
