package com.huawei.fastapp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an app icon; the radius is a fixed share of the
 * target's shorter side, so icons of any size get the same shape.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.huawei.fastapp.RoundCornerTransform";

    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    /**
     * Corner radius as a share of the shorter side.
     */
    private static final float RADIUS_RATIO = 0.18f;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int side = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int radius = Math.max(1, (int) (side * RADIUS_RATIO));
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
