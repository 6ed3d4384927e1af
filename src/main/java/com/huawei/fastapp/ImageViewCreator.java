package com.huawei.fastapp;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.fastapp.core.ImageViewFactory;

/**
 * Create an ImageView object with the given context.
 */
public abstract class ImageViewCreator implements ImageViewFactory {

    /**
     * Redeclared abstract so every subclass must build its own ImageView.
     */
    @Override
    public abstract ImageView create(Context context);
}
