/*
 * Static holder for a default ImageViewFactory and ImageView.ScaleType shared across the process;
 * both are null until their setter runs, and each setter replaces the single stored value.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

public class ImageDefaults {
    private static ImageViewFactory imageLoader;
    private static ImageView.ScaleType scaleType;

    public static ImageViewFactory getImageLoader() {
        return imageLoader;
    }

    public static ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public static void setImageLoader(ImageViewFactory imageViewFactory) {
        imageLoader = imageViewFactory;
    }

    public static void setScaleType(ImageView.ScaleType scaleType) {
        ImageDefaults.scaleType = scaleType;
    }
}
