package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * An app icon drawn with rounded corners, as the app lists show icons.
 */
public class AppIconDrawable extends BitmapDrawable {
    /**
     * Corner radius as a share of the icon's smaller side.
     */
    private static final float CORNER_RATIO = 0.2f;

    private final Path clipPath = new Path();

    private final RectF bounds = new RectF();

    public AppIconDrawable(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        float radius = Math.min(bounds.width(), bounds.height()) * CORNER_RATIO;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
