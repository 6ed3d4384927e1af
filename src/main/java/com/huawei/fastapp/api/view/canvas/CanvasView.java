/*
 * Draws a canvas component's recorded command list, taken from the component's canvas module, each
 * time the view draws. onDraw sends PDF canvases to drawPdf, which replays the list inside a saved
 * layer with a one-off holder. Every other canvas goes to drawCommands, which replays the list
 * directly, replays it into an offscreen bitmap and copies that, or only copies the bitmap it
 * already holds. The cache bitmap and its canvas, the weakly held draw holder and the needsRedraw
 * flag are shared by these paths. Detaching frees the bitmaps and removes the canvas from the
 * instance's render cache.
 */
package com.huawei.fastapp.api.view.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.fastapp.CanvasDrawable;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
import com.huawei.fastapp.core.ComponentCache;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * View that draws the recorded commands of a canvas component.
 */
public class CanvasView extends View implements ComponentHost, GestureTarget {
    private static final String TAG = "CanvasView";

    /**
     * Memo count above which the cached bitmap is reused instead of redrawing.
     */
    private static final int MAX_MEMO_COUNT = 2000;

    public WXComponent component = null;

    /**
     * Public flag that forces a full replay when the list is longer than MAX_MEMO_COUNT;
     * drawCommands clears it after each replay.
     */
    public boolean needsRedraw = false;

    private ComponentListener gesture;

    /**
     * Held weakly so the holder may be collected between frames; getCanvasViewHolder builds a new
     * one when the reference is empty.
     */
    private WeakReference<CanvasDrawHolder> viewHolderRef;

    private volatile Bitmap cacheBitmap = null;

    private volatile Canvas cacheCanvas = null;

    /**
     * Asked first in onTouchEvent; when it returns true the default View handling is skipped.
     */
    private View.OnTouchListener canvasTouchListener;

    public CanvasView(Context context) {
        super(context);
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
    }

    private void releaseCache() {
        if (cacheBitmap != null) {
            // Recycling frees the pixels at once; with both fields cleared, drawCommands draws
            // straight onto the view's canvas until a new bitmap is made.
            cacheBitmap.recycle();
            cacheBitmap = null;
            cacheCanvas = null;
        }
    }

    /**
     * Draws the memo list onto a pdf canvas.
     */
    private void drawPdf(Canvas canvas) {
        CanvasModule module = ((com.huawei.fastapp.api.component.Canvas) component).getCanvasModule();
        if (module != null) {
            // Without PDF support the normal path runs, which may go through the cache bitmap.
            if (!module.getIsSupportForPdf()) {
                // Not supported pdf.
                drawCommands(canvas);
                return;
            }

            // Save pdf
            canvas.save();
            // The layer covers the whole canvas; restoreToCount and then restore unwind the layer
            // and the save above in that order.
            final int layerID = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), new Paint());
            // A new holder is built for each PDF pass instead of the shared weak one; its bitmaps
            // are recycled once the list is replayed.
            CanvasDrawHolder holder = new CanvasDrawHolder(component.getInstance(), this);
            holder.setCanvas(canvas);
            List<CanvasDrawable> list = module.getMemoList();

            for (CanvasDrawable drawable : list) {
                drawable.drawTo(holder);
            }
            holder.recycleBitmaps();
            canvas.restoreToCount(layerID);
            canvas.restore();
            FastLogUtils.d(TAG, "Save pdf success. draw list size : " + list.size());
        }
    }

    public void ensureCacheBitmap(Canvas canvas) {
        if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth() || cacheBitmap.getHeight() != canvas.getHeight()) {
            releaseCache();

            int min = 0;
            int max = 4096;
            // A view with a zero side or a side over 4096 gets no bitmap: a 5000 by 300 view only
            // logs out of range and leaves both cache fields null, so drawCommands draws directly.
            if (getWidth() != min && getHeight() != min && getWidth() <= max && getHeight() <= max) {
                try {
                    cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    cacheCanvas = new Canvas(cacheBitmap);
                } catch (OutOfMemoryError o) {
                    FastLogUtils.e(TAG, "create cache bitmap fail,occur OOM exception!");
                }
            } else {
                FastLogUtils.d(TAG, "Current view is out of range.");
            }
        }
    }

    /**
     * Draw Canvas list
     */
    public void drawMemoList(Canvas canvas, List<CanvasDrawable> list) {

        long startDate = System.currentTimeMillis();
        // Uses the weakly held holder after reset, or a new one, and points it at the given canvas
        // before replaying.
        CanvasDrawHolder holder = getCanvasViewHolder();
        holder.setCanvas(canvas);

        // draw all command
        holder.drawCommands(list);

        long endDate = System.currentTimeMillis();
        FastLogUtils.d(TAG, "Canvas view draw cost = " + (endDate - startDate) + "  list size = " + list.size());
    }


    /**
     * Returns true only if every drawable reports isReady, and true for an empty list; the loop
     * visits every element instead of stopping at the first miss.
     */
    public boolean allHardwareAccelerated(List<CanvasDrawable> list) {
        boolean allHWAcc = true;
        for (CanvasDrawable drawable : list) {
            if (!drawable.isReady()) {
                allHWAcc = false;
            }
        }
        FastLogUtils.d(TAG, "CanvasView hardware acc = " + allHWAcc);
        return allHWAcc;
    }

    public void invalidateView() {
        // Posting runs the invalidate on the view's UI thread, so this may be called from any
        // thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                CanvasView.this.invalidate();
            }
        });
    }

    /**
     * draw
     */
    public void drawCommands(Canvas canvas) {
        // A missing module or an empty list logs an error and draws nothing. Otherwise the list is
        // replayed when needsRedraw is set, it has at most MAX_MEMO_COUNT entries, or no cache
        // bitmap exists; else the cached bitmap is copied as is. For example 2500 ready commands
        // with needsRedraw false and a bitmap present only copy the bitmap, while 100 ready
        // commands free the cache and draw directly.
        FastLogUtils.d(TAG, "begin to traverse command.");

        String message = "";
        CanvasModule module = ((com.huawei.fastapp.api.component.Canvas) component).getCanvasModule();

        // getMemoList
        if (module == null) {
            message = "getCanvasModule failed.";
        } else {
            List<CanvasDrawable> list = module.getMemoList();
            if (!list.isEmpty()) {
                boolean allHardwareAcc = allHardwareAccelerated(list);
                if (allHardwareAcc) {
                    // Switched to a hardware layer only when every command is ready; nothing in
                    // this class switches it back.
                    setLayerType(LAYER_TYPE_HARDWARE, null);
                }
                // Calculate cache from 2000
                if (needsRedraw || list.size() <= MAX_MEMO_COUNT || cacheBitmap == null) {
                    if (list.size() < MAX_MEMO_COUNT) {
                        // Exactly MAX_MEMO_COUNT entries keep the existing bitmap; only shorter
                        // lists free it.
                        releaseCache();
                    }
                    if ((needsRedraw && list.size() > MAX_MEMO_COUNT) || !allHardwareAcc) {
                        // A bitmap is prepared for a long list forced to redraw, or whenever some
                        // command is not ready.
                        ensureCacheBitmap(canvas);
                        if (cacheBitmap != null) {
                            // Clearing to transparent stops the previous frame showing under the
                            // new replay.
                            cacheBitmap.eraseColor(0);
                        }
                    }
                    if (cacheCanvas != null) {
                        // An identity matrix makes each replay start untransformed, whatever
                        // earlier commands set on this canvas.
                        cacheCanvas.setMatrix(new Matrix());
                        drawMemoList(cacheCanvas, list);
                        canvas.drawBitmap(cacheBitmap, 0, 0, null);
                    } else {
                        drawMemoList(canvas, list);
                    }
                    needsRedraw = false;
                } else {
                    canvas.drawBitmap(cacheBitmap, 0, 0, null);
                }
                return;
            } else {
                message = "mMemo list is empty.";
            }
        }
        FastLogUtils.e(TAG, message);
    }

    public CanvasDrawHolder getCanvasViewHolder() {
        // A new holder needs no reset; an existing one is reset before reuse.
        if (viewHolderRef == null || viewHolderRef.get() == null) {
            CanvasDrawHolder holder = new CanvasDrawHolder(component.getInstance(), this);
            viewHolderRef = new WeakReference<CanvasDrawHolder>(holder);
            return holder;
        } else {
            CanvasDrawHolder holder = viewHolderRef.get();
            if (holder != null) {
                holder.reset();
            }
            return holder;

        }
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    protected void onDetachedFromWindow() {
        // delete canvas component info from instance cache
        if (null != component) {
            WXSDKInstance instance = component.getInstance();
            // The canvas id is removed from the render-state cache only when the instance is a
            // FastSdkInstance and the component is a canvas component.
            if ((instance instanceof FastSdkInstance) && (component instanceof com.huawei.fastapp.api.component.Canvas)) {
                ComponentCache cache = ((FastSdkInstance) instance).getRenderState();
                if (cache != null) {
                    cache.removeComponent(((com.huawei.fastapp.api.component.Canvas) component).getCanvasId());
                }

            }
        }

        // When view detached from window, we should release the images & bitmaps
        releaseCache();

        if (viewHolderRef != null) {
            CanvasDrawHolder holder = viewHolderRef.get();
            if (holder != null) {
                holder.recycleBitmaps();
            }
            // Dropping the reference makes a reattached view build a fresh holder.
            viewHolderRef = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String canvasClass = canvas.getClass().getSimpleName();
        // Check whether current canvas will draw Pdf
        if (canvasClass.contains("PdfCanvas")) {
            drawPdf(canvas);
        } else {
            drawCommands(canvas);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // The gesture listener below sees every event, even one the canvas listener consumed; the
        // results are ORed so either can claim the event.
        if (null != canvasTouchListener && canvasTouchListener.onTouch(this, event)) {
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        if (gesture != null) {
            return result | gesture.onTouch(event);
        }
        return result;
    }

    public void setCanvasTouchListener(View.OnTouchListener listener) {
        canvasTouchListener = listener;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

}
