/*
 * Provides two canvas helpers. computeBounds runs TangentCalculator on six arc arguments and a
 * radius, then returns a square around the computed point together with two angles. drawImage
 * draws an image file onto a canvas. It first tries BitmapCache by path and target size. On a miss
 * it decodes the file, draws it, and offers the bitmap to the cache, recycling it if the cache
 * declines. DrawParams.mode chooses how the destination rectangle, and optionally a source
 * sub-rectangle, are built.
 */
package com.huawei.fastapp.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.fastapp.api.view.canvas.TangentCalculator;
import com.huawei.fastapp.api.view.canvas.BitmapCache;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * drawImage method helper class
 */
public class CanvasHelper {
    /**
     * One cache per helper instance; lookups and inserts are keyed by path, width and height
     * together.
     */
    private BitmapCache bitmapCache = new BitmapCache();

    /**
     * Computes the bounding rectangle and the two scale values from the given arguments
     *
     * @param args
     * @param density
     */
    public DrawResult computeBounds(float[] args, float density) {
        // args must hold at least six values, all passed on to TangentCalculator. The density
        // argument carries the arc's radius.
        TangentCalculator arcHelper = new TangentCalculator();
        arcHelper.setRadius(density);
        arcHelper.computeTangentPoints(args[0], args[1], args[2], args[3], args[4], args[5]);
        // get rectangle
        RectF rect = new RectF(arcHelper.getPointX() - arcHelper.getRadius(),
                arcHelper.getPointY() - arcHelper.getRadius(),
                arcHelper.getPointX() + arcHelper.getRadius(), arcHelper.getPointY() + arcHelper.getRadius());

        // DrawResult's widthScale receives the start angle and heightScale the sweep angle, so
        // getWidthScale and getHeightScale return those angles.
        return new DrawResult(rect, (float) arcHelper.getStartAngle(), (float) arcHelper.getSweepAngle());
    }

    /**
     * drawImage Mode
     *
     * @param drawParams
     */
    public boolean drawImage(DrawParams drawParams) {
        // A cache hit is drawn directly without decoding; the bitmap stays owned by the cache and
        // is not recycled here.
        Bitmap bitmap = bitmapCache.get(drawParams.imagePath, drawParams.width, drawParams.height);
        if (bitmap != null) {
            drawBitmap(drawParams, bitmap);
            return true;
        }
        Bitmap bitmap2 = null;
        try {
            // decodeFile yields null for a missing or undecodable file; an OutOfMemoryError is
            // logged and also leaves bitmap2 null.
            bitmap2 = BitmapFactory.decodeFile(drawParams.imagePath);
        } catch (OutOfMemoryError e) {
            FastAppLog.error("CanvasHelper", "drawImage decodeFile OutOfMemoryError");
        }
        // false tells the caller nothing was drawn.
        if (bitmap2 == null) {
            return false;
        }
        drawBitmap(drawParams, bitmap2);
        // The bitmap is offered to the cache only after it has been drawn, so a bitmap the cache
        // rejects is recycled only once it is no longer needed for this call.
        cacheBitmap(drawParams.imagePath, bitmap2, Float.valueOf(drawParams.width), Float.valueOf(drawParams.height));
        return true;
    }

    /**
     * Hands the bitmap to the cache and recycles it if the cache does not take it
     *
     * @param path
     * @param bitmap
     * @param width
     * @param height
     */
    private void cacheBitmap(String path, Bitmap bitmap, Float width, Float height) {
        // true means the cache has taken the bitmap and will hold it; false leaves the bitmap with
        // this method, which releases it.
        if (bitmapCache.add(path, bitmap, width.floatValue(), height.floatValue())) {
            return;
        }
        // Skips recycle when the bitmap is already recycled.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * draw
     *
     * @param drawParams
     * @param bitmap
     */
    private void drawBitmap(DrawParams drawParams, Bitmap bitmap) {
        RectF rect = null;
        Rect rect2 = null;
        Context context = drawParams.page.getContext();
        // The literals 3, 5 and 9 equal DrawParams.MODE_IMAGE_SIZE, MODE_RECT and MODE_CLIP_RECT.
        int i = drawParams.mode;
        if (i == 3) {
            // Places the image at left/top at its own size, converted from bitmap pixels by
            // CanvasResultHelper.convertSize with the page's context; rect2 stays null, so the
            // whole bitmap is the source.
            rect = new RectF(drawParams.left, drawParams.top,
                    drawParams.left + CanvasResultHelper.convertSize(context, bitmap.getWidth()),
                    drawParams.top + CanvasResultHelper.convertSize(context, bitmap.getHeight()));
        } else if (i == 5) {
            // Scales the whole bitmap into the given box, e.g. left 10, top 20, width 100, height
            // 50 gives (10, 20, 110, 70).
            rect = new RectF(drawParams.left, drawParams.top, drawParams.left + drawParams.width,
                    drawParams.top + drawParams.height);
        } else if (i == 9) {
            // The source sub-rectangle is in bitmap pixels and truncated to int, e.g. clipLeft 5.9
            // becomes 5.
            rect2 = new Rect((int) drawParams.clipLeft, (int) drawParams.clipTop,
                    (int) (drawParams.clipLeft + drawParams.clipWidth),
                    (int) (drawParams.clipTop + drawParams.clipHeight));
            rect = new RectF(drawParams.left, drawParams.top, drawParams.left + drawParams.width,
                    drawParams.top + drawParams.height);
        } else {
            // Any other mode leaves both rectangles null, and they are still passed to drawBitmap
            // below.
            FastAppLog.debug("CanvasHelper", "UnExpected type");
        }
        // A null source rectangle means the entire bitmap is drawn into the destination.
        drawParams.canvas.drawBitmap(bitmap, rect2, rect, drawParams.paint);
    }

    /**
     * Result of computeBounds
     */
    public static class DrawResult {
        private RectF bounds;
        private float widthScale;
        private float heightScale;

        public DrawResult(RectF bounds, float widthScale, float heightScale) {
            this.bounds = bounds;
            this.widthScale = widthScale;
            this.heightScale = heightScale;
        }

        public RectF getBounds() {
            return this.bounds;
        }

        public float getWidthScale() {
            return this.widthScale;
        }

        public float getHeightScale() {
            return this.heightScale;
        }
    }

    /**
     * Parameters for drawImage; mode selects how the destination rectangle is computed
     */
    public static class DrawParams {
        /**
         * drawBitmap compares mode against the same numeric literals, so changing these values
         * would not change its behavior.
         */
        public static final int MODE_CLIP_RECT = 9;
        public static final int MODE_IMAGE_SIZE = 3;
        public static final int MODE_RECT = 5;
        public Canvas canvas;
        /**
         * The clip fields are read only in MODE_CLIP_RECT and describe the source region of the
         * bitmap.
         */
        public float clipHeight;
        public float clipLeft;
        public float clipTop;
        public float clipWidth;
        /**
         * Destination size for modes 5 and 9, and part of the cache key in every mode.
         */
        public float height;
        /**
         * Read from disk with BitmapFactory.decodeFile and also used as the cache key.
         */
        public String imagePath;
        public float left;
        public int mode;
        public AppInstance page;
        public Paint paint;
        public float top;
        public float width;
    }
}
