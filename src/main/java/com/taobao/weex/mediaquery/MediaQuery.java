package com.taobao.weex.mediaquery;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.mediaquery.accesstype.AccessTypeManager;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MediaQuery module for fast app.
 */
public class MediaQuery extends WXSDKEngine.DestroyableModule {
    /**
     * Holds the callback from the latest addListener call; a later call replaces it, onSizeChanged
     * forwards to it, and destroy clears it.
     */
    private JSCallback jsCallback;

    /**
     * add the actual device status listener
     *
     * @param callback used to receive actual device status
     */
    @JSMethod(uiThread = false)
    public void addListener(JSCallback callback) {
        // callback need to be called multiple times, so use invokeAndKeepAlive.
        this.jsCallback = callback;

    }

    /**
     * releases the listener when the module is destroyed
     */
    @Override
    public void destroy() {
        this.jsCallback = null;
    }

    /**
     * get the current device access type
     *
     * @return the access type that was set, or "card" or "fastapp" depending on the run mode
     */
    @JSMethod(uiThread = false)
    public String getAccessType() {
        return AccessTypeManager.getAccessTypeManager().getAccessType();
    }

    /**
     * get the actual device status, it will be used when you want to get device status actively.
     *
     * @return return the actual device status with String,Float and Integer types
     */
    @JSMethod(uiThread = false)
    public Map<String, Object> getMediaStatus() {
        // Without an instance there is nothing to measure, so an empty map is returned instead of
        // null.
        if (mWXSDKInstance == null) {
            return new HashMap<>(0);
        }
        return MediaQueryUtils.getStringObjectMap(mWXSDKInstance.getWeexWidth(),
                mWXSDKInstance.getWeexHeight(), mWXSDKInstance);
    }

    /**
     * android and js interact through this method, and js will notify android when it detects
     * changes in device size.
     *
     * @param params used to receive parameter data from js
     */
    @JSMethod(uiThread = false)
    public void onSizeChanged(Map<String, Object> params) {
        // Size updates that arrive with no registered listener, or with null or empty params, are
        // logged and dropped.
        if (this.jsCallback == null || params == null || params.size() == 0) {
            WXLogUtils.e(MediaQuery.class.getSimpleName(), "onSizeChanged fail");
            return;
        }
        this.jsCallback.invokeAndKeepAlive(params);
    }
}
