package com.huawei.fastapp.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * Set on the registry by initFromConfig from the holder's config.
 */
public interface ImageViewFactory {

    /**
     * Factory for creating {@link ImageView} based on the {@code Context}.
     *
     * @param context Context used to create the ImageView.
     * @return Instance of the created ImageView.
     */
    ImageView create(Context context);

}
