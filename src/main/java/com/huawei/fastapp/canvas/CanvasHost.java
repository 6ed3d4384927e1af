/*
 * A FrameLayout that creates one child canvas view, either 2d or webgl, on the first
 * createRenderer call with a known type, then forwards commands to that child. The mode field
 * records which child exists and selects where dispatchCommand sends commands. Once a child is
 * created, later createRenderer calls change nothing. Touch events go first to an optional
 * listener.
 */
package com.huawei.fastapp.canvas;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * Hosts the 2d or webgl canvas view
 */
public class CanvasHost extends FrameLayout {
    private static final String TAG = CanvasRenderer.class.getSimpleName();

    // 1: no renderer yet, 2: 2d canvas, 3: webgl
    private int mode = 1;
    // 2d canvas draw
    private Canvas2dView canvas2d = null;

    // webgl draw
    private WebGlView webGl = null;

    private View.OnTouchListener touchListener;
    private AppInstance page;

    public CanvasHost(AppInstance page) {
        super(page.getContext());
        this.page = page;
    }

    /**
     * Creates the renderer view for the given context type, once
     *
     * @return false if the type is unknown
     */
    public boolean createRenderer(String type) {
        // Once a renderer exists, any later type, including a different or unknown one, returns
        // true without replacing it.
        if (mode == 3 || mode == 2) {
            return true;
        }
        if ("webgl".equalsIgnoreCase(type)) {
            mode = 3;
            // Passes the host's current size, which is 0x0 before the first layout; the child is
            // added at MATCH_PARENT so its real size follows the host's layout.
            webGl = new WebGlView(page, getWidth(), getHeight());
            this.addView(webGl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if ("2d".equalsIgnoreCase(type)) {
            mode = 2;
            canvas2d = new Canvas2dView(page, getWidth(), getHeight());
            this.addView(canvas2d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            FastAppLog.debug(TAG, "Unknown type name");
            return false;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // If the listener consumes the event, FrameLayout's own handling is skipped; otherwise
            // it still runs.
            if (touchListener.onTouch(this, event)) {
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * setting up touch listeners
     *
     * @param onTouchListener
     */
    public void setCanvasTouchListener(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    /**
     * Only the 2d view is resized; in webgl mode, or before any renderer is created, this call
     * does nothing.
     */
    public void resizeCanvas(int width, int height) {
        if (canvas2d != null) {
            canvas2d.updateRendererSize(width, height);
        }
    }

    public JSONObject dispatchCommand(String[] type, JSONObject args, JSCallback callback) {
        if (mode == 2) {
            if (canvas2d != null) {
                return canvas2d.dispatchCommand(type, args, callback);
            }
        } else if (mode == 3) {
            if (webGl != null) {
                // The args object is not forwarded on the webgl path.
                return webGl.dispatchCommand(type, callback);
            }
        } else {
            // Reached while mode is still 1, i.e. before createRenderer succeeded; the method then
            // returns null.
            FastAppLog.debug(TAG, "UnExpected type:" + mode);
        }
        return null;
    }
}
