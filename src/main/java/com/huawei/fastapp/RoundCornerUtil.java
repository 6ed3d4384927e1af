/*
 * Rounds a bitmap's corners by painting an opaque shape on a transparent canvas and then drawing
 * the source with SRC_IN, so only pixels inside the shape remain. The type constants choose
 * whether every corner or only one edge's corners are rounded. Any drawing failure or
 * out-of-memory error falls back to returning the source.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RoundCornerUtil {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_LEFT = 2;
    public static final int TYPE_RIGHT = 3;
    public static final int TYPE_BOTTOM = 4;
    public static final int TYPE_NONE = 5;

    private static final String TAG = "xw";

    private RoundCornerUtil() {
    }

    private static Canvas createTransparentCanvas(Bitmap output) {
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        return canvas;
    }

    public static Bitmap roundCorners(int type, Bitmap bitmap, Bitmap dstBitmap, float roundPx,
                                      int margin) {
        // A NONE type, a radius whose integer part is 0, or a null source returns the source
        // itself with nothing drawn.
        if (TYPE_NONE == type || (int) roundPx == 0 || bitmap == null) {
            AppLogger.traceLog(TAG, "TYPE = " + type + ", roundPx = " + roundPx + ", srcBitmap = " + bitmap);
            return bitmap;
        }
        Bitmap output = null;
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            // A supplied dstBitmap is drawn into and returned. Canvas needs a mutable bitmap, so
            // an immutable one throws, and the catch returns the source.
            if (dstBitmap == null) {
                output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                output = dstBitmap;
            }
            Canvas canvas = createTransparentCanvas(output);

            final Paint paint = createRoundPaint();
            RectF rect;
            // One-sided types cover the part away from the rounded edge with a plain rectangle and
            // round a strip 2 * roundPx deep, so the opposite corners stay square. For example,
            // TYPE_TOP with roundPx 10 on a 100 x 80 bitmap fills y 10 to 80 and rounds y 0 to 20.
            // The margin trims the rounded rectangle's right edge for every type except TYPE_LEFT.
            switch (type) {
                case TYPE_BOTTOM:
                    canvas.drawRect(new Rect(0, 0, width, height - (int) roundPx), paint);
                    rect = new RectF(0, height - 2 * roundPx, width - margin, height);
                    break;
                case TYPE_RIGHT:
                    canvas.drawRect(new Rect(0, 0, width - (int) roundPx, height), paint);
                    rect = new RectF(width - 2 * roundPx, 0, width - margin, height);
                    break;
                case TYPE_LEFT:
                    canvas.drawRect(new Rect((int) roundPx, 0, width, height), paint);
                    rect = new RectF(0, 0, 2 * roundPx, height);
                    break;
                case TYPE_TOP:
                    canvas.drawRect(new Rect(0, (int) roundPx, width, height), paint);
                    rect = new RectF(0, 0, width - margin, 2 * roundPx);
                    break;
                case TYPE_ALL:
                default:
                    rect = new RectF(0, 0, width - margin, height);
                    break;
            }
            canvas.drawRoundRect(rect, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the mask is opaque, so areas outside the shape
            // stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, src, src, paint);
        } catch (Exception e) {
            output = bitmap;
            AppLogger.warnLog(TAG, "fillet(int type, Bitmap srcBitmap, int roundPx)  " + e.toString());
        } catch (OutOfMemoryError e) {
            output = bitmap;
            AppLogger.warnLog(TAG, "fillet(int type, Bitmap srcBitmap, int roundPx)  ");
        }
        return output;
    }

    /**
     * Anti-aliasing smooths the rounded edges. The black color only makes the mask opaque, because
     * SRC_IN later keeps the source's own colors.
     */
    private static Paint createRoundPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        return paint;
    }
}
