package com.huawei.fastapp.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * 2d draw container view
 */
public class Canvas2dView extends View {
    private static final String TAG = Canvas2dView.class.getSimpleName();

    private CanvasRenderer renderer = null;
    private Bitmap bitmap = null;
    private AppInstance page;
    private Canvas canvas = null;

    /**
     * Redraws the view on the UI thread when the renderer asks for it
     */
    private CanvasRenderer.RenderCallback listener = new CanvasRenderer.RenderCallback() {
        @Override
        public void onRender() {
            // onRender may be called off the UI thread. invalidate must run on the UI thread, so
            // it is posted there.
            page.runOnUiThread(new Runnable() {
                // Code about refreshing the UI
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    };

    public Canvas2dView(AppInstance page, int width, int height) {
        super(page.getContext());
        this.page = page;
        // The listener field is initialised before the constructor body runs, so it is non-null
        // here.
        renderer = new CanvasRenderer(page, this.listener);
        renderer.resize(width, height);
    }

    public void updateRendererSize(int width, int height) {
        if (renderer != null) {
            renderer.resize(width, height);
        }
    }

    /**
     * draw 2D
     */
    @Override
    protected void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);
        if (this.renderer != null) {
            // Make sure the bitmap is large enough
            resizeBitmap(canvas1.getWidth(), canvas1.getHeight());

            // Erases all pixels of the bitmap
            bitmap.eraseColor(0);

            // Let the renderer draw onto the bitmap canvas
            renderer.draw(canvas);

            // Draw the bitmap onto the view canvas
            canvas1.drawBitmap(this.bitmap, 0, 0, null);
        }
    }

    /**
     * Passes the new size to the renderer
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (renderer != null) {
            renderer.resize(w, h);
        }
    }

    /**
     * Change bitmap size
     *
     * @param width
     * @param height
     */
    public void resizeBitmap(int width, int height) {

        // Use at least 1x1 so that the bitmap can always be created
        int width1 = width;
        int height1 = height;
        // Bitmap.createBitmap rejects zero or negative sizes, so the size is clamped to 1.
        if (width1 <= 0) {
            width1 = 1;
        }
        if (height1 <= 0) {
            height1 = 1;
        }

        if (bitmap == null) {
            // bitmap is 32 bits and the channel allocates 8 bits
            bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        } else {
            if (bitmap.getWidth() < width1 || bitmap.getHeight() < height1) {
                // The old bitmap is freed before it is replaced. The canvas is rebuilt because the
                // old one still draws into the recycled bitmap.
                bitmap.recycle();
                bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
        }
    }

    public JSONObject dispatchCommand(String[] type, JSONObject args, JSCallback jsCallback) {
        if (renderer != null) {
            return renderer.execute(type, args, jsCallback);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so they reach CanvasHost.onTouchEvent and its listener.
        return false;
    }
}
