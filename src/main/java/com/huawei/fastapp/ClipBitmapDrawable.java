/*
 * Draws a bitmap clipped to a border path built from the last shape delivered to onResponse, and
 * redraws whenever a different shape object arrives.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

public class ClipBitmapDrawable extends BitmapDrawable implements ResponseCallback {
    private ComponentHolder clipShape;

    private final Context context;

    public ClipBitmapDrawable(Context context, Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.context = context;
    }

    @Override
    public void onResponse(ComponentHolder cacheEntry) {
        // This is a reference comparison, so only a new holder object triggers invalidateSelf.
        if (cacheEntry != clipShape) {
            clipShape = cacheEntry;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        Path clipPath = BorderPathUtils.createBorderPath(context, clipShape, getBounds());
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }

        super.draw(canvas);
        // Restoring after the bitmap is drawn keeps the clip from leaking into later drawing on
        // the same canvas.
        canvas.restore();
    }
}
