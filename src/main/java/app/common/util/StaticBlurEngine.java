/*
 * Blurs a bitmap or a view's drawing by shrinking it by downScale and then running BlurProcessor
 * on the small copy with the radius divided by the same factor. blurBitmap and blurView share the
 * same argument checks and differ only in how the small ARGB_4444 copy is made: a scaled shader
 * fill for bitmaps, drawing into a scaled canvas for views. Invalid input is logged and gives null
 * rather than an exception. The returned bitmap keeps the downscaled size, not the source size.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

public class StaticBlurEngine {

    private static final String TAG = "HwStaticBlurEngine";

    public static Bitmap blurBitmap(Bitmap src, int radius, int downScale) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            Log.e(TAG, "blur: input bitmap is null or bitmap size is 0");
            return null;
        }
        if (radius <= 0 || downScale <= 0) {
            Log.e(TAG, "blur: blur radius and downscale must > 0");
            return null;
        }
        // The float division is truncated: radius 10 with downScale 4 gives 2.5 and then 2, while
        // radius 3 with downScale 4 gives 0 and is rejected below.
        int finalRadius = (int) ((float) radius / downScale);
        if (finalRadius == 0) {
            Log.e(TAG, "blur: blur radius downscale must < radius");
            return null;
        }
        return blurDownscaled(downscaleBitmap(src, downScale), finalRadius);
    }

    private static Bitmap blurDownscaled(Bitmap downscaled, int radius) {
        // The output has the same size as the downscaled input, so callers get a bitmap smaller
        // than the source.
        Bitmap blurred = Bitmap.createBitmap(downscaled.getWidth(),
                downscaled.getHeight(), Bitmap.Config.ARGB_4444);
        BlurProcessor.getInstance().blur(downscaled, blurred, radius);
        return blurred;
    }

    public static Bitmap blurView(View src, int radius, int downScale) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            Log.e(TAG, "blur: input view is null or view size is 0");
            return null;
        }
        if (radius <= 0 || downScale <= 0) {
            Log.e(TAG, "blur: blur radius and downscale must > 0");
            return null;
        }
        int finalRadius = (int) ((float) radius / downScale);
        if (finalRadius == 0) {
            Log.e(TAG, "blur: blur radius downscale must < radius");
            return null;
        }
        return blurDownscaled(drawDownscaled(src, downScale), finalRadius);
    }

    private static Bitmap drawDownscaled(View src, int downScale) {
        Bitmap downscaled = Bitmap.createBitmap(
                Math.max(1, src.getWidth() / downScale),
                Math.max(1, src.getHeight() / downScale),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(downscaled);
        float scale = 1.0f / downScale;
        // Scaling the canvas makes the view's full-size drawing land inside the small bitmap.
        canvas.scale(scale, scale);
        src.draw(canvas);
        return downscaled;
    }

    private static Bitmap downscaleBitmap(Bitmap src, int downScale) {
        int targetWidth = Math.max(1, src.getWidth() / downScale);
        int targetHeight = Math.max(1, src.getHeight() / downScale);
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        RectF rect = new RectF(0, 0, targetWidth, targetHeight);
        Paint paint = new Paint();
        BitmapShader shader = createScaledShader(src, target);
        paint.setShader(shader);
        canvas.drawRect(rect, paint);
        return target;
    }

    private static BitmapShader createScaledShader(Bitmap src, Bitmap target) {
        // Scales come from the real target size, not 1/downScale, so truncation and the clamp to 1
        // still map the whole source: width 101 with downScale 4 gives target 25 and scale 25/101.
        float scaleX = (float) target.getWidth() / src.getWidth();
        float scaleY = (float) target.getHeight() / src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        BitmapShader shader = new BitmapShader(src,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
