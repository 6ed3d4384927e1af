/*
 * Draws images from a source path onto an Android Canvas, reusing decoded bitmaps through a
 * BitmapCache keyed by the resolved path. drawCached resolves the path and asks the cache for a
 * bitmap that fits the destination size. On a miss it decodes the image, draws it, then offers it
 * to the cache, and cacheBitmap recycles it unless the cache kept that same object. release drops
 * the instance reference and recycles every cached bitmap.
 */
package com.huawei.fastapp.api.view.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

public class CanvasDrawHelper {
    private static final String TAG = "WXDrawHelper";
    private WXSDKInstance instance;
    protected BitmapCache bitmapCache;

    public CanvasDrawHelper(WXSDKInstance instance) {
        this.instance = instance;
        this.bitmapCache = new BitmapCache();
    }

    /**
     * BitmapCache.add returns true only when the stored entry is this very bitmap; on false the
     * cache holds a scaled copy or nothing, so the caller's bitmap is unreferenced and is freed
     * here.
     */
    private void cacheBitmap(String src, Bitmap bitmap, Float layoutWidth, Float layoutHeight) {
        if (bitmapCache.add(src, bitmap, layoutWidth, layoutHeight)) {
            // the original bitmap is kept in the cache
            return;
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Float.MAX_VALUE marks an unspecified size: with no source size, src stays null and the whole
     * bitmap is drawn.
     */
    private void drawBitmapRect(Canvas canvas, Float sx, Float sy, Float sWidth, Float sHeight, Bitmap bitmap, Paint paint,
                              Float dx, Float dy, Float dWidth, Float dHeight) {
        Rect src = null;
        if (sWidth != Float.MAX_VALUE && sHeight != Float.MAX_VALUE) {
            src = new Rect(sx.intValue(), sy.intValue(), (int) (sx + sWidth), (int) (sy + sHeight));
        }
        RectF dst;
        if (dWidth != Float.MAX_VALUE && dHeight != Float.MAX_VALUE) {
            dst = new RectF(dx, dy, dx + dWidth, dy + dHeight);
        } else {
            // With no destination size, both dimensions go through the width-based conversion of
            // the bitmap's pixel size.
            float w = WXViewUtils.getRealPxByWidth(instance, bitmap.getWidth());
            float h = WXViewUtils.getRealPxByWidth(instance, bitmap.getHeight());
            dst = new RectF(dx, dy, dx + w, dy + h);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    public void release() {
        instance = null;
        bitmapCache.clear();
    }

    public void drawCached(Canvas canvas, String src , float sx, float sy, float sWidth , float sHeight, Paint paint,
                           float dx, float dy, float dWidth, float dHeight) {
        String realSrc = CanvasUtils.resolvePath(src , instance);
        // Passing the destination size lets the cache refuse a downscaled entry smaller than the
        // target; an unspecified size accepts only an unscaled entry.
        Bitmap bitmap = bitmapCache.get(realSrc, dWidth, dHeight);
        if (bitmap != null) {
            // Bitmap found in the cache, no need to cache again
            drawBitmapRect(canvas, sx, sy, sWidth, sHeight, bitmap, paint, dx, dy, dWidth, dHeight);
        } else {
            bitmap = CanvasUtils.decodeBitmap(realSrc);
            if (bitmap == null) {
                return;
            }
            drawBitmapRect(canvas, sx, sy, sWidth, sHeight, bitmap, paint, dx, dy, dWidth, dHeight);
            // Caching comes after drawing because cacheBitmap may recycle the bitmap, and a
            // recycled bitmap cannot be drawn.
            cacheBitmap(realSrc, bitmap, dWidth, dHeight);
        }
    }
}
