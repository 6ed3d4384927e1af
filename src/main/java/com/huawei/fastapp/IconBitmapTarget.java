/*
 * Receives a bitmap from a Glide load and shows it in the target ImageView inside an IconDrawable
 * with a one-unit border, sized to the bitmap's larger side.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.huawei.fastapp.app.management.view.IconDrawable;

/**
 * Glide target that shows the loaded bitmap as a bordered icon drawable
 *
 */
public class IconBitmapTarget extends BitmapImageViewTarget {

    /**
     * Constructor
     *
     * @param view Image view
     */
    public IconBitmapTarget(ImageView view) {
        super(view);
    }

    public IconBitmapTarget(ImageView view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Override
    protected void setResource(Bitmap resource) {
        // A null resource clears the view's image instead of building a drawable with no bitmap.
        if (resource == null) {
            view.setImageDrawable(null);
        } else {
            IconDrawable drawable = new IconDrawable(view.getContext(), resource);
            drawable.setBorderColor(view.getResources().getColor(R.color.image_icon_border));
            drawable.setBorderWidth(1.0f);
            // For a 96x64 bitmap, the drawable size becomes 96.
            int size = Math.max(resource.getWidth(), resource.getHeight());
            drawable.setSize(size);
            view.setImageDrawable(drawable);
        }
    }
}
