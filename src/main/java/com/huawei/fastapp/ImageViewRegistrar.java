package com.huawei.fastapp;

import android.widget.ImageView;

import java.util.Map;

/**
 * Skin handlers registrar for ImageView.
 *
 */
public class ImageViewRegistrar implements HandlerRegistrar {
    /**
     * Register the handlers for ImageView
     *
     * @param builder attr key registry map
     */
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> builder) {
        // Each key pairs an attribute name with ImageView, so src and tint map to these handlers
        // only for ImageView.
        builder.put(AttrKeyRegistry.AttributeKey.of("src", ImageView.class), ImageSrcAttribute.class);
        builder.put(AttrKeyRegistry.AttributeKey.of("tint", ImageView.class), ImageViewColorStateSkinHandler.class);
    }
}
