/*
 * Draws bitmaps for the canvas drawImage call and computes arc bounds for arcTo. drawImage first
 * looks up a decoded bitmap in a BitmapCache keyed by path and destination size; on a miss it
 * decodes the file, draws it, and offers it to the cache. drawBitmap turns the DrawParams argument
 * count into source and destination rectangles. computeBounds stands apart: it feeds six numbers
 * to a TangentCalculator and packs the resulting circle and angles into an ArcBounds.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.fastapp.api.view.canvas.BitmapCache;
import com.huawei.fastapp.api.view.canvas.TangentCalculator;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.WXSDKInstance;

/**
 * 用于Canvas.drawImage接口的逻辑处理
 *
 */
public class CanvasHelper {
    private static final String TAG = "CanvasHelper";

    /**
     * Holds decoded bitmaps between drawImage calls; a bitmap it accepts belongs to the cache from
     * then on.
     */
    private BitmapCache canvasImpl = new BitmapCache();

    private void saveBitmap(String src, Bitmap bmp, Float width, Float height) {
        // When the cache refuses the bitmap, nothing else keeps it, so it is recycled here to free
        // its pixels; the isRecycled check avoids recycling twice.
        if (canvasImpl.add(src, bmp, width, height)) {
            return;
        }

        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private void drawBitmap(DrawParams params, Bitmap src) {
        Rect sourceRect = null;
        RectF dest = null;

        WXSDKInstance instance = params.instance;

        if (instance == null) {
            FastLogUtils.d(TAG, "params.appInstance is null");
            return;
        }

        Context context = instance.getContext();

        // drawType is the number of drawImage arguments. With 3, the image is drawn at its own
        // size, scaled from the bitmap's size by CanvasUtils.convertToPixels, with its top left at
        // (destX, destY).
        if (params.drawType == DrawParams.first) {
            // translate to pixel
            float width = CanvasUtils.convertToPixels(context, src.getWidth());
            float height = CanvasUtils.convertToPixels(context, src.getHeight());
            dest = new RectF(params.destX,
                             params.destY,
                             params.destX + width,
                             params.destY + height);
        } else if (params.drawType == DrawParams.second) {
            // With five arguments the destination box is explicit: destX 10, destY 20, width 100
            // and height 50 give RectF(10, 20, 110, 70).
            dest = new RectF(params.destX,
                             params.destY,
                             params.destX + params.destWidth,
                             params.destY + params.destHeight);
        } else if (params.drawType == DrawParams.third) {
            // With nine arguments the int casts cut the source rectangle to whole pixels, so
            // srcLeft 4.7 becomes 4; in the other cases sourceRect stays null, which makes Canvas
            // draw the whole bitmap.
            sourceRect = new Rect((int) params.srcLeft,
                                  (int) params.srcTop,
                                  (int) (params.srcLeft + params.srcWidth),
                                  (int) (params.srcTop + params.srcHeight));
            dest = new RectF(params.destX,
                             params.destY,
                             params.destX + params.destWidth,
                             params.destY + params.destHeight);
        } else {
            FastLogUtils.d(TAG, "UnExpected type");
        }

        Canvas canvas = params.canvas;

        if (canvas == null) {
            FastLogUtils.d(TAG, "params.canvas is null");
            return;
        }

        canvas.drawBitmap(src, sourceRect, dest, params.paint);

    }

    /**
     * serveral parm of Canvas.drawImage
     */
    public static class DrawParams {
        /**
         * Values of drawType, matching the 3, 5 and 9 argument forms of drawImage.
         */
        public static final int first = 3;
        public static final int second = 5;
        public static final int third = 9;

        /**
         * first three params
         */
        public AppInstance instance;
        public String path;
        public Canvas canvas;

        /* 5 paras drawImage*/
        public float destX;
        public float destY;
        public float destWidth;
        public float destHeight;

        /**
         * 9 parms of drawImage
         */
        public float srcLeft;
        public float srcTop;

        public float srcWidth;
        public float srcHeight;

        public int drawType;

        public Paint paint;
    }

    /**
     * arc bounds
     */
    public static class ArcBounds {
        private RectF bounds;
        private float width;
        private float height;

        /**
         * Create a instance
         *
         * @param bounds the bounds of the arc
         * @param width  width of the arc
         * @param height height of the arc
         */
        public ArcBounds(RectF bounds, float width, float height) {
            this.bounds = bounds;
            this.width = width;
            this.height = height;
        }

        /**
         * Get bounds of the arc
         *
         * @return bounds of the arc
         */
        public RectF getBounds() {
            return bounds;
        }

        /**
         * Get width of the arc
         *
         * @return width of the arc
         */
        public float getWidth() {
            return width;
        }

        /**
         * Get height of the arc
         *
         * @return height of the arc
         */
        public float getHeight() {
            return height;
        }
    }

    /**
     * Calculate the bounds of the arc to be drawn in path
     *
     * @param params         data used for arcTo operation
     * @param displayDensity desity of the current display
     * @return the bounds of the arc to be drawn in path
     */
    public ArcBounds computeBounds(float[] params, float displayDensity) {
        // params must hold at least six values, passed in order to computeTangentPoints; a fresh
        // calculator is built on each call, so no state carries over.
        TangentCalculator algorithm = new TangentCalculator();
        algorithm.setRadius(displayDensity);
        algorithm.computeTangentPoints(
                params[0],
                params[1],
                params[2],
                params[3],
                params[4],
                params[5]);
        // The arc's circle as a square box: the centre (pointX, pointY) plus and minus the radius,
        // so centre (10, 20) with radius 5 gives (5, 15, 15, 25).
        RectF rect =
                new RectF(algorithm.getPointX() - algorithm.getRadius(),
                          algorithm.getPointY() - algorithm.getRadius(),
                          algorithm.getPointX() + algorithm.getRadius(),
                          algorithm.getPointY() + algorithm.getRadius());

        // The ArcBounds width carries the start angle and the height carries the sweep angle, both
        // narrowed from double to float.
        return new ArcBounds(rect,
                             (float) algorithm.getStartAngle(),
                             (float) algorithm.getSweepAngle());
    }

    public boolean drawImage(DrawParams params) {
        // On a cache hit, keyed by path plus destination width and height, the stored bitmap is
        // drawn without decoding.
        Bitmap bmp = canvasImpl.get(params.path, params.destWidth, params.destHeight);

        if (bmp != null) {
            drawBitmap(params, bmp);

            return true;
        }

        Bitmap src = null;
        // An OutOfMemoryError while decoding is logged and leaves src null, so the call returns
        // false instead of crashing.
        try {
            src = BitmapFactory.decodeFile(params.path);
        } catch (OutOfMemoryError ex) {
            FastLogUtils.e(TAG, "drawImage decodeFile OutOfMemoryError");
        }

        if (src == null) {
            return false;
        }
        // The bitmap is drawn before it is saved, because saveBitmap recycles it if the cache does
        // not take it.
        drawBitmap(params, src);
        saveBitmap(params.path, src, params.destWidth, params.destHeight);

        return true;
    }
}
