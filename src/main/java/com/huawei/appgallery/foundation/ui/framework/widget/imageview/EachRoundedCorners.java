/*
 * Glide bitmap transformation that clips an image to a rounded rectangle in which each corner has
 * its own radius. transform passes the input to roundedCorners. That method converts the input to
 * an alpha-capable config if needed, paints it through a clamped shader along a rounded-rect path
 * onto a cleared pooled bitmap, and returns any temporary copy to the pool. equals, hashCode and
 * updateDiskCacheKey all derive from the same four radii, since Glide's caches key transformed
 * results by them.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆角转换器
 */
public class EachRoundedCorners extends BitmapTransformation {
    private static final String ID = "EachRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * Radii are in pixels of the source bitmap, not of the target view, because the requested
     * output size is ignored.
     */
    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public EachRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    private void clear(Canvas canvas) {
        canvas.setBitmap((Bitmap)null);
    }

    /**
     * Returns the input itself when its config already matches the alpha-capable one; otherwise
     * draws it into a pooled bitmap of the same size in that config.
     */
    private Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
        Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        } else {
            Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
            (new Canvas(argbBitmap)).drawBitmap(maybeAlphaSafe, 0.0F, 0.0F, (Paint)null);
            return argbBitmap;
        }
    }

    @NonNull
    private Config getAlphaSafeConfig(@NonNull Bitmap inBitmap) {
        // RGBA_F16 is kept only on API 26 and later and only when the input already uses it; any
        // other input maps to ARGB_8888.
        return VERSION.SDK_INT >= VERSION_CODES.O && Config.RGBA_F16.equals(inBitmap.getConfig()) ? Config.RGBA_F16 : Config.ARGB_8888;
    }

    private Bitmap roundedCorners(BitmapPool pool, Bitmap inBitmap) {
        Config config = this.getAlphaSafeConfig(inBitmap);
        Bitmap forBitmap = this.getAlphaSafeBitmap(pool, inBitmap);
        Bitmap result = pool.get(forBitmap.getWidth(), forBitmap.getHeight(), config);
        // Marks the result as having alpha so that the clipped corners can stay transparent.
        result.setHasAlpha(true);
        BitmapShader beforeRadisBitmap = new BitmapShader(forBitmap, TileMode.CLAMP, TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(beforeRadisBitmap);
        RectF rectF = new RectF((float)0, (float)0, (float)result.getWidth(), (float)result.getHeight());
        Canvas canvas = new Canvas(result);
        // Clears the whole result to transparent, so everything outside the path stays
        // see-through.
        canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        // corner radii in the order top-left, top-right, bottom-right, bottom-left (x and y each)
        float[] radii = new float[8];
        float topLeftRadius = this.topLeft;
        // For example, a topLeft of 12 sets radii[0] and radii[1] to 12, which gives a circular
        // top-left corner of radius 12.
        radii[1] = radii[0] = topLeftRadius;
        radii[3] = radii[2] = this.topRight;
        radii[5] = radii[4] = this.bottomRight;
        radii[7] = radii[6] = this.bottomLeft;
        Path path = new Path();
        path.addRoundRect(rectF, radii, Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the result bitmap from the canvas before the bitmap is returned.
        clear(canvas);
        // Only a converted copy goes back to the pool; the caller's input bitmap is not pooled
        // here.
        if (!forBitmap.equals(inBitmap)) {
            pool.put(forBitmap);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EachRoundedCorners)) {
            return false;
        } else {
            EachRoundedCorners other = (EachRoundedCorners)o;
            // Floats are compared with ==, so the radii must match exactly for two instances to
            // share cached results.
            return this.topLeft == other.topLeft && this.topRight == other.topRight && this.bottomRight == other.bottomRight && this.bottomLeft == other.bottomLeft;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = Util.hashCode(-1504328238, Util.hashCode(this.topLeft));
        hashCode = Util.hashCode(this.topRight, hashCode);
        hashCode = Util.hashCode(this.bottomRight, hashCode);
        return Util.hashCode(this.bottomLeft, hashCode);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return this.roundedCorners(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four floats of four bytes each fill the 16-byte buffer, in the same corner order as the
        // constructor.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(this.topLeft).putFloat(this.topRight).putFloat(this.bottomRight).putFloat(this.bottomLeft).array());
    }
}
