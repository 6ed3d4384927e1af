/*
 * A SurfaceView for webgl content that CanvasHost creates through the package-private constructor.
 * dispatchCommand forwards each command to a NoOpRenderer and returns its result. The width and
 * height passed to the constructor are not used.
 */
package com.huawei.fastapp.canvas;

import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * webgl draw container SurfaceView
 */
public class WebGlView extends SurfaceView {

    private static final String TAG = WebGlView.class.getSimpleName();
    private AppInstance page;
    private NoOpRenderer renderer = null;

    WebGlView(AppInstance page, int width, int height) {
        super(page.getContext());
        renderer = new NoOpRenderer(this.page);
    }

    /**
     * Returns null when the renderer is absent, and otherwise returns whatever NoOpRenderer
     * returns, which is also null.
     */
    public JSONObject dispatchCommand(String[] type, JSCallback jsCallback) {
        if (renderer != null) {
            return renderer.dispatchCommand(type, jsCallback);
        }
        return null;
    }
}
