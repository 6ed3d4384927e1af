package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * Container view hosting either a 2d or a webgl canvas.
 */
public class CanvasContainer extends FrameLayout {
    private static final String TAG = CanvasContext.class.getSimpleName();

    // 1: not set yet, 2: 2d, 3: webgl
    private int type = 1;

    private CanvasView canvas2d = null;

    private NativeSurfaceView webglCanvas = null;

    private AppInstance page;

    private View.OnTouchListener canvasTouchListener;

    public CanvasContainer(AppInstance page) {
        super(page.getContext());
        this.page = page;
    }

    /**
     * Set the canvas renderer type. Once a type is set, it can not be changed.
     *
     * @param type The type name of the renderer. Currently, only 2d and webgl are
     *             supported.
     * @return True if successfully set or already set. Otherwise, return false.
     */
    public boolean setCanvasType(String type) {
        // Once a type is set, any later call returns true, even for a different or unknown name,
        // and no second view is added.
        if (this.type == 2 || this.type == 3) {
            return true;
        }
        if ("webgl".equalsIgnoreCase(type)) {
            this.type = 3;

            // The view is created at the container's current size, which is 0 by 0 if layout has
            // not happened yet.
            webglCanvas = new NativeSurfaceView(page, getWidth(), getHeight());
            addView(webglCanvas, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return true;
        } else if ("2d".equalsIgnoreCase(type)) {
            this.type = 2;

            canvas2d = new CanvasView(page, getWidth(), getHeight());
            addView(canvas2d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return true;
        } else {
            // An unknown name leaves the type at 1, so a later call can still set it.
            FastLogUtils.d(TAG, "Unknown type name");
            return false;
        }
    }

    /**
     * Invoke canvas methods received from the JS bridge
     *
     * @param methodNames names of the methods to invoke
     * @param value       arguments of the methods
     * @param callback    callback to the JS side
     * @return result of the invocation, or null
     */
    public JSONObject invokeCanvasMethod(String[] methodNames, JSONObject value, JSCallback callback) {
        if (type == 2) {
            if (canvas2d != null) {
                return canvas2d.handleCommands(methodNames, value, callback);
            }
        } else if (type == 3) {
            if (webglCanvas != null) {
                // The webgl path does not use the value argument.
                return webglCanvas.invokeNative(methodNames, callback);
            }
        } else {
            // Reached when no type has been set yet; the method then returns null.
            FastLogUtils.d(TAG, "UnExpected type:" + type);
        }
        return null;
    }

    /**
     * When page changes size, canvas should also change size.
     *
     * @param width  New width of the canvas.
     * @param height New height of the canvas.
     */
    public void resizeCanvas(int width, int height) {
        // Only the 2d canvas is resized; the webgl view is left as is.
        if (canvas2d != null) {
            canvas2d.resizeRenderer(width, height);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener gets the event first. If it returns false, the default FrameLayout handling
        // runs.
        if (canvasTouchListener != null) {
            if (canvasTouchListener.onTouch(this, event)) {
                return true;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setCanvasTouchListener(View.OnTouchListener listener) {
        this.canvasTouchListener = listener;
    }
}
