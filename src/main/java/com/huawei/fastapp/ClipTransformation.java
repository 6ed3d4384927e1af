/*
 * Glide bitmap transformation that rounds image corners. The constructor fixes the radii, and
 * transform draws the image through a rounded path. updateDiskCacheKey, equals and hashCode all
 * derive from the same four fields, so Glide's caches keep different radii apart.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Clips the image's corners: the start (left) corners with the start radius, the end (right) corners
 * with the end radius. A radius flagged enabled is a fraction of the image width.
 */
public class ClipTransformation extends BitmapTransformation {
    private static final String ID = "com.huawei.fastapp.ClipTransformation";

    private final float startRadius;

    private final boolean startIsFraction;

    private final float endRadius;

    private final boolean endIsFraction;

    public ClipTransformation(EnabledValue startRadius, EnabledValue endRadius) {
        // A null or NaN radius becomes 0, and a null value is never treated as a fraction.
        this.startRadius = startRadius == null || Float.isNaN(startRadius.value) ? 0f : startRadius.value;
        this.startIsFraction = startRadius != null && startRadius.enabled;
        this.endRadius = endRadius == null || Float.isNaN(endRadius.value) ? 0f : endRadius.value;
        this.endIsFraction = endRadius != null && endRadius.enabled;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Example: start 0.1 flagged as a fraction on a 200-pixel-wide image gives 20 pixels;
        // unflagged, it stays 0.1 pixels.
        float start = startIsFraction ? startRadius * width : startRadius;
        float end = endIsFraction ? endRadius * width : endRadius;
        // With no positive radius, the input bitmap is returned unchanged and no pooled copy is
        // taken.
        if (start <= 0f && end <= 0f) {
            return toTransform;
        }
        // An ARGB_8888 bitmap with alpha keeps the cut-off corners transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Radii go in pairs for top-left, top-right, bottom-right and bottom-left, each as x then
        // y, so start sets the left corners and end the right ones.
        float[] radii = {start, start, end, end, end, end, start, start};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaching the bitmap stops the canvas from holding the result that goes back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins the values as text: radius 0.1 as a fraction with end 0.0 not a fraction
        // gives ID followed by "0.1true0.0false".
        String key = ID + startRadius + startIsFraction + endRadius + endIsFraction;
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClipTransformation)) {
            return false;
        }
        ClipTransformation that = (ClipTransformation) other;
        // Float.compare rather than == keeps equals consistent with hashCode's string form, where
        // 0.0 and -0.0 differ.
        return Float.compare(startRadius, that.startRadius) == 0 && startIsFraction == that.startIsFraction
                && Float.compare(endRadius, that.endRadius) == 0 && endIsFraction == that.endIsFraction;
    }

    @Override
    public int hashCode() {
        return (ID + startRadius + startIsFraction + endRadius + endIsFraction).hashCode();
    }
}
