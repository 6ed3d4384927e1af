/*
 * Glide bitmap transformation that rounds all corners with one radius and can then stroke a
 * coloured border along the same rounded outline. The radius, colour and stroke width all feed
 * equals, hashCode and the disk cache key, so cached results are reused only for identical
 * settings.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 图片描边
 */
public class RoundCornersWithBorderTransformation extends BitmapTransformation {

    private static final String ID =
            "com.huawei.appgallery.foundation.ui.framework.widget.imageview.RoundCornersWithBorderTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private final int roundingRadius;
    private final float strokeWidth;
    private final int strokeColor;

    public RoundCornersWithBorderTransformation(int roundingRadius, int strokeColor, float strokeWidth) {
        // A zero or negative radius fails here with IllegalArgumentException when the object is
        // built.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.roundingRadius = roundingRadius;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundCornersWithBorderTransformation) {
            RoundCornersWithBorderTransformation other = (RoundCornersWithBorderTransformation) o;
            return roundingRadius == other.roundingRadius && strokeWidth == other.strokeWidth
                    && strokeColor == other.strokeColor;
        }
        return false;
    }

    @Override
    public int hashCode() {

        int hashCode = Util.hashCode(-2071106607, Util.hashCode(roundingRadius));

        hashCode = Util.hashCode(strokeColor, hashCode);
        hashCode = Util.hashCode(strokeWidth, hashCode);
        return hashCode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        // Glide's utility produces the rounded bitmap, and the border is then drawn directly onto
        // that bitmap when one is wanted.
        Bitmap result = TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);

        // A stroke width of zero or less skips the border and returns the rounded bitmap
        // unchanged.
        if (strokeWidth > 0) {
            Paint paint = new Paint();
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);

            // The rectangle is inset by half the stroke because strokes are centred on their path.
            // With a 4 px stroke on a 100 by 100 bitmap it spans 2 to 98, so the whole border
            // lands inside the image.
            RectF rect =
                    new RectF(strokeWidth / 2, strokeWidth / 2, result.getWidth() - strokeWidth / 2,
                            result.getHeight() - strokeWidth / 2);
            Canvas canvas = new Canvas(result);
            canvas.drawRoundRect(rect, roundingRadius, roundingRadius, paint);
            // Releases the bitmap from the canvas once the border is drawn.
            canvas.setBitmap(null);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Two ints and one float of four bytes each make up the 12 bytes allocated.
        messageDigest.update(
                ByteBuffer.allocate(12)
                        .putInt(roundingRadius)
                        .putInt(strokeColor)
                        .putFloat(strokeWidth)
                        .array());
    }
}
