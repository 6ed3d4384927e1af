package com.huawei.fastapp;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the image views of components and cards (registered app-wide, e.g. GlideImageView::new).
 */
public interface ImageViewFactory {
    ImageView createImageView(Context context);
}
