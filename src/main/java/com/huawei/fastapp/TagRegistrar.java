package com.huawei.fastapp;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Map;

/**
 * implementation of HandlerRegistrar,register handlers based on widget tags
 */
public class TagRegistrar implements HandlerRegistrar {
    /**
     * Maps the srcCompat attribute on AppCompatImageView to ImageViewSkinAttr; a later put with
     * the same key replaces it.
     */
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> skinAttrHandlers) {
        /**
         * resource name, widget name, and the corresponding handler class
         */
        skinAttrHandlers.put(AttrKeyRegistry.AttributeKey.of("srcCompat",
                                                             AppCompatImageView.class), ImageViewSkinAttr.class);
    }
}
