/*
 * Registers one skin handler by adding an entry to the map passed to registerHandlers: the
 * cardBackgroundColor attribute on CardView maps to BackgroundColorAttribute.
 */
package com.huawei.fastapp;

import androidx.cardview.widget.CardView;

import java.util.Map;

public class AttributeRegistrarImpl implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> skinHandlers) {
        skinHandlers.put(AttrKeyRegistry.AttributeKey.of("cardBackgroundColor", CardView.class),
                BackgroundColorAttribute.class);
    }
}
