/*
 * Loads an image URL into an ImageView cropped to a circle. loadCircleImage takes the default
 * bitmap request from RequestBuilders and may override its disk cache strategy. It then applies
 * the placeholder, attaches an ImageRequestListener and the circle transformation, and starts the
 * load into the view. The nested transformation cuts the centred square out of each decoded bitmap
 * and paints it as a circle onto a square ARGB_8888 bitmap.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class ImageCircleUtils {
    private static final String TAG = "ImageCircleUtils";

    private static class CircleCropTransformation extends BitmapTransformation {
        public CircleCropTransformation() {
        }

        // Crops the centered square of the bitmap into a circle.
        private Bitmap cropCircle(BitmapPool bitmapPool, Bitmap bitmap) {
            // The output side is the shorter source side, and width and height here hold the
            // offsets that centre that square; for a 200x100 bitmap min is 100, width is 50 and
            // height is 0.
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int width = (bitmap.getWidth() - min) / 2;
            int height = (bitmap.getHeight() - min) / 2;
            // A pooled bitmap of that size is reused when the pool hands one out; otherwise a new
            // one is allocated.
            Bitmap result = bitmapPool.get(min, min, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The shader is shifted by minus the offsets so that the centred square lands at the
            // origin; in the 200x100 case it moves by -50 on x, and a source that is already
            // square needs no shift.
            if (width != 0 || height != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate((float) (-width), (float) (-height));
                bitmapShader.setLocalMatrix(matrix);
            }
            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            // Radius and centre are both half the side, so the circle touches all four edges of
            // the output; a side of 100 gives a circle of radius 50 centred at (50, 50).
            float f = ((float) min) / 2.0f;
            canvas.drawCircle(f, f, f, paint);
            return result;
        }

        /**
         * Every instance equals every other and they share one hash, so Glide treats all circle
         * crops as the same transformation when it matches cached results.
         */
        @Override
        public boolean equals(@NonNull Object obj) {
            return obj instanceof CircleCropTransformation;
        }

        @Override
        public int hashCode() {
            return CircleCropTransformation.class.getPackage().hashCode();
        }

        @Override
        protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
            return cropCircle(bitmapPool, bitmap);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            try {
                messageDigest.update(getClass().getName().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                HiAppLogger.debug2(ImageCircleUtils.TAG, "updateDiskCacheKey exception : " + e.toString());
            }
        }
    }

    private ImageCircleUtils() {
    }

    public static void loadCircleImage(ImageView imageView, String url, String placeholder) {
        loadCircleImage(imageView, url, placeholder, null);
    }

    public static void loadCircleImage(ImageView imageView, String url, String placeholder, DiskCacheStrategy diskCacheStrategy) {
        if (imageView != null) {
            RequestBuilder request = RequestBuilders.getDefaultBitmapBuilder(imageView.getContext(), url);
            if (request != null) {
                if (diskCacheStrategy != null) {
                    request.diskCacheStrategy(diskCacheStrategy);
                }
                ImageUtils.applyPlaceholder(request, placeholder, imageView);
                request.listener(new ImageRequestListener()).apply((BaseRequestOptions<?>) new RequestOptions().transform(new CircleCropTransformation())).into(imageView);
            }
        }
    }
}
