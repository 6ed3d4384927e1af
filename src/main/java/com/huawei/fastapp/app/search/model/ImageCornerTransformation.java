/*
 * Glide bitmap transformation that passes each loaded bitmap, together with a corner image decoded
 * from app resources, to BitmapUtils.addCorner. All instances are equal to one another and share
 * one hash and one disk-cache key derived from TRANSFORM_ID, so Glide caches them as a single
 * transformation.
 */
package com.huawei.fastapp.app.search.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.security.MessageDigest;

public class ImageCornerTransformation implements Transformation<Bitmap> {
    private static final String TAG = "ImageCornerTransformati";

    private static final String TRANSFORM_ID = " com.huawei.fastapp.app.search.model.ImageCornerTransformation";

    /**
     * Encoded with the CHARSET constant of Glide's Key interface. These bytes form the disk-cache
     * key, including the leading space of TRANSFORM_ID, so editing the id string makes earlier
     * cached results unreachable.
     */
    private static final byte[] TRANSFORM_ID_BYTES = TRANSFORM_ID.getBytes(CHARSET);

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageCornerTransformation;
    }

    @Override
    public int hashCode() {
        return TRANSFORM_ID.hashCode();
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(
            @NonNull Context context, @NonNull Resource<Bitmap> resource, int wm, int hm) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        Bitmap result = source;
        // If decoding the corner or combining the images throws OutOfMemoryError or
        // NullPointerException, result stays equal to the source.
        try {
            Bitmap corner =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.img_corner);
            result = BitmapUtils.addCorner(source, corner);
        } catch (OutOfMemoryError | NullPointerException e) {
            FastAppLog.error(TAG, "transform exception");
        }
        // Only a result that differs from the source is wrapped in a new pooled Resource.
        // Otherwise the incoming resource is handed back unchanged.
        return !source.equals(result) ? BitmapResource.obtain(result, pool) : resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(TRANSFORM_ID_BYTES);
    }
}
