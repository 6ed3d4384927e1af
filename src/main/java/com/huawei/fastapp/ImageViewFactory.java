package com.huawei.fastapp;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lets callers decide how an image view is built for a context.
 */
public abstract class ImageViewFactory {
    public abstract ImageView createImageView(Context context);
}
