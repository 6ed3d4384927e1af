/*
 * Rounds the corners of a bitmap on one side or on all sides. It draws a mask made of a plain
 * rectangle plus a rounded rectangle, then draws the source through that mask with SRC_IN. fillet2
 * takes the side as one of the TYPE constants, and createCanvas and createPaint prepare the target
 * canvas and the anti-aliased mask paint.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.appmarket.sdk.log.HiAppLogger;

public final class RoundCornerUtils {
    private static final String TAG = "b";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_BOTTOM = 4;
    public static final int TYPE_LEFT = 2;
    public static final int TYPE_NONE = 5;
    public static final int TYPE_RIGHT = 3;
    public static final int TYPE_TOP = 1;

    private RoundCornerUtils() {
    }

    // Rounds the corners on the side chosen by type; on failure the source bitmap is returned.
    public static Bitmap fillet2(int i, Bitmap bitmap, Bitmap outBitmap, float f, int widthOffset) {
        // TYPE_NONE, a radius that truncates to zero (such as 0.6) or a null source returns the
        // source unchanged.
        if (i == 5 || ((int) f) == 0 || bitmap == null) {
            HiAppLogger.error(TAG, "TYPE = " + i + ", roundPx = " + f + ", srcBitmap = " + bitmap);
            return bitmap;
        }
        RectF rectF = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Without a given output, a new ARGB_8888 bitmap of the source size is made; a given
            // output is drawn into directly.
            if (outBitmap == null) {
                outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = createCanvas(outBitmap);
            Paint paint = createPaint();
            // A side case covers everything except a radius-wide strip on that side with a plain
            // rectangle and puts a rounded rectangle twice the radius deep on the strip. For
            // TYPE_TOP on 100x80 with radius 10 and no offset, this gives (0,10,100,80) and
            // (0,0,100,20). widthOffset trims the right edge except for TYPE_LEFT.
            switch (i) {
                case 1:
                    canvas.drawRect(new Rect(0, (int) f, width, height), paint);
                    rectF = new RectF(0.0f, 0.0f, (float) (width - widthOffset), 2.0f * f);
                    break;
                case 2:
                    canvas.drawRect(new Rect((int) f, 0, width, height), paint);
                    rectF = new RectF(0.0f, 0.0f, f * 2.0f, (float) height);
                    break;
                case 3:
                    canvas.drawRect(new Rect(0, 0, width - ((int) f), height), paint);
                    rectF = new RectF(((float) width) - (f * 2.0f), 0.0f, (float) (width - widthOffset), (float) height);
                    break;
                case 4:
                    canvas.drawRect(new Rect(0, 0, width, height - ((int) f)), paint);
                    rectF = new RectF(0.0f, ((float) height) - (f * 2.0f), (float) (width - widthOffset), (float) height);
                    break;
                // TYPE_ALL and any unknown type round all four corners, with no plain rectangle.
                default:
                    rectF = new RectF(0.0f, 0.0f, (float) (width - widthOffset), (float) height);
                    break;
            }
            canvas.drawRoundRect(rectF, f, f, paint);
            // SRC_IN keeps source pixels only where the mask has alpha, so the cut corners stay as
            // the output held them, which is transparent for a new bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return outBitmap;
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "fillet(int type, Bitmap srcBitmap, int roundPx)  " + e.toString());
            return bitmap;
        } catch (OutOfMemoryError e) {
            HiAppLogger.warn2(TAG, "fillet(int type, Bitmap srcBitmap, int roundPx)  ");
            return bitmap;
        }
    }

    private static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-16777216);
        return paint;
    }

    private static Canvas createCanvas(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0);
        return canvas;
    }
}
