/*
 * A SurfaceView that forwards invokeNative calls, with their arguments and callback, to a
 * NativeSurfaceDelegate built for the given app instance.
 */
package com.huawei.fastapp;

import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

public class NativeSurfaceView extends SurfaceView {
    private static final String TAG = NativeSurfaceView.class.getSimpleName();
    private NativeSurfaceDelegate delegate = null;

    NativeSurfaceView(AppInstance appInstance, int screenWidth, int screenHeight) {
        super(appInstance.getContext());
        delegate = new NativeSurfaceDelegate(appInstance);
    }

    /**
     * Returns the delegate's JSON result, or null when no delegate is set.
     */
    public JSONObject invokeNative(String[] args, JSCallback callback) {
        if (delegate != null) {
            return delegate.invokeNative(args, callback);
        }
        return null;
    }
}
