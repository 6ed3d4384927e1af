package com.huawei.fastapp.api.view.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * A generator for image view
 */
public abstract class ImageCreator {
    /**
     * Subclasses return the ImageView to use for the given context.
     */
    public abstract ImageView create(Context context);
}
