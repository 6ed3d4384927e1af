/*
 * Custom view that draws a CanvasContext into an offscreen bitmap and then copies that bitmap to
 * the screen. Each time the context renders, renderListener posts an invalidate through the host
 * app instance, and onDraw repaints. Size changes and command batches are passed on to the
 * context.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.bridge.JSCallback;

public class CanvasView extends View {
    private static final String TAG = CanvasView.class.getSimpleName();

    private CanvasContext renderer = null;
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private AppInstance hostPage;

    private CanvasContext.RenderListener renderListener = new CanvasContext.RenderListener() {
        @Override
        public void onRender() {
            hostPage.post2(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    };

    public CanvasView(AppInstance appInstance, int width, int height) {
        super(appInstance.getContext());
        hostPage = appInstance;
        renderer = new CanvasContext(hostPage, renderListener);
        renderer.resize(width, height);
    }

    /**
     * The buffer only grows: it is recreated when either side is too small and kept when it is
     * larger, so after shrinking from 200x200 to 100x100 the old 200x200 bitmap is reused. Sizes
     * of zero or less become 1, since Bitmap.createBitmap rejects them.
     */
    public void ensureBitmap(int width, int height) {
        // at least 1 pixel wide
        width = (width <= 0) ? 1 : width;

        // at least 1 pixel high
        height = (height <= 0) ? 1 : height;

        if(this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        } else if (this.bitmap.getWidth() < width || this.bitmap.getHeight() < height) {
            this.bitmap.recycle();
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }
    }

    public JSONObject handleCommands(String[] commands, JSONObject options, JSCallback callback) {
        if (renderer != null) {
            return renderer.execute(commands, options, callback);
        }
        return null;
    }

    public void resizeRenderer(int width, int height) {
        if (renderer != null) {
            renderer.resize(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (renderer != null) {
            // use bitmap as double buffer
            ensureBitmap(canvas.getWidth(), canvas.getHeight());
            // The reused buffer is cleared to transparent first, so pixels from the previous
            // frame, or from a larger earlier size, do not show through.
            this.bitmap.eraseColor(Color.TRANSPARENT);
            renderer.drawOnto(this.canvas);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.resize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so touches on this view are left for other handlers.
        return false;
    }
}
