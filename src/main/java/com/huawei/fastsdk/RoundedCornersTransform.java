/*
 * Glide bitmap transformation that clips an image to a rounded rectangle with its own radius for
 * each corner. The four radii are kept as ints for equality, hashing and the disk cache key, and
 * as x/y pairs for drawing. transform passes the source to roundedCorners, which converts it to
 * ARGB_8888 if needed. It then draws it into a pooled ARGB_8888 bitmap of the same size through a
 * rounded clip path, under Glide's bitmap drawing lock.
 */
package com.huawei.fastsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private final int[] cornerRadius = new int[4];
    /**
     * Path.addRoundRect wants an x and a y radius for each corner, clockwise from top-left, so
     * radii (8, 8, 0, 0) become [8, 8, 8, 8, 0, 0, 0, 0].
     */
    private final float[] realCornerRadius = new float[8];

    public RoundedCornersTransform(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerRadius[0] = topLeft;
        cornerRadius[1] = topRight;
        cornerRadius[2] = bottomRight;
        cornerRadius[3] = bottomLeft;
        realCornerRadius[0] = topLeft;
        realCornerRadius[1] = topLeft;
        realCornerRadius[2] = topRight;
        realCornerRadius[3] = topRight;
        realCornerRadius[4] = bottomRight;
        realCornerRadius[5] = bottomRight;
        realCornerRadius[6] = bottomLeft;
        realCornerRadius[7] = bottomLeft;
    }

    /** 清除画布上的图像，以避免字节缓冲区泄露. */
    private static void clear(Canvas canvas) {
        if (canvas != null) {
            canvas.setBitmap(null);
        }
    }

    public static Bitmap roundedCorners(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, float[] cornerRadius) {
        Bitmap toTransform = getAlphaSafeBitmap(pool, inBitmap);
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(),
                Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        RectF rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
        // Glide's shared lock serializes Canvas drawing across its transformations; the finally
        // block releases it even if drawing throws.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        Path path = new Path();
        path.addRoundRect(rectF, cornerRadius, Path.Direction.CW);
        try {
            Canvas canvas = new Canvas(result);
            // Pixels outside the clip path stay transparent, which is why alpha is enabled on the
            // result.
            canvas.clipPath(path);
            // 将缩放后的原图绘制上去
            canvas.drawBitmap(
                    toTransform,
                    new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()),
                    new Rect(0, 0, result.getWidth(), result.getHeight()),
                    null);
            // 清除画布，避免内存泄漏
            clear(canvas);
        } finally {
            lock.unlock();
        }

        // 如果没有复用，则需要释放内存
        if (!toTransform.equals(inBitmap)) {
            pool.put(toTransform);
        }
        return result;
    }

    // 将原图转换为Alpha 图像
    private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = Bitmap.Config.ARGB_8888;

        // Inputs already in ARGB_8888 come back unchanged, which lets roundedCorners tell by
        // comparison whether a copy was made.
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0, 0, null);

        return argbBitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Only the four int radii are compared, so instances with the same corners count as equal
        // in Glide's cache lookups, consistent with hashCode.
        if (o instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) o;
            return Arrays.equals(cornerRadius, other.cornerRadius);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(cornerRadius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are unused, so the result keeps the source size.
        return roundedCorners(pool, toTransform, realCornerRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The four ints take 16 bytes, written after the ID bytes in ByteBuffer's default
        // big-endian order.
        ByteBuffer data = ByteBuffer.allocate(cornerRadius.length * 4);
        data.asIntBuffer().put(cornerRadius);
        messageDigest.update(data.array());
    }
}
