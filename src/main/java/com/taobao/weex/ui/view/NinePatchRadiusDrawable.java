/*
 * Draws a nine-patch image clipped to rounded corners. The constructors pass straight to
 * NinePatchDrawable, and draw builds the clip path from the border radius and border width set
 * through the two setters.
 */
package com.taobao.weex.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;

/**
 * nine-patch background with border radius
 */
public class NinePatchRadiusDrawable extends NinePatchDrawable {

    private BorderRadius mBorderRadiusCache;
    private Spacing mBorderWidth;

    public NinePatchRadiusDrawable(@NonNull NinePatch np) {
        super(np);
    }

    public NinePatchRadiusDrawable(@Nullable Resources res, @NonNull NinePatch np) {
        super(res, np);
    }

    public NinePatchRadiusDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(bitmap, chunk, padding, srcName);
    }

    public NinePatchRadiusDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(res, bitmap, chunk, padding, srcName);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore limit the clip to this draw call, and when no path is returned the
        // image is drawn unclipped. Unlike the gradient drawable, this one also passes the border
        // width to the path helper.
        canvas.save();
        Path path = DrawableUtils.getPath(mBorderRadiusCache, getBounds(), mBorderWidth);
        if (path != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Neither setter invalidates the drawable, so new values apply on the next draw.
     */
    public void setBorderRadiusCache(BorderRadius borderRadius) {
        mBorderRadiusCache = borderRadius;
    }

    public void setBorderWidth(Spacing spacing) {
        mBorderWidth = spacing;
    }
}
