/*
 * Registers which SkinAttr subclass handles each TextView attribute, keyed by attribute name plus
 * the TextView class. Skinning later uses this map to turn an inflated attribute into a handler
 * object that reapplies colours or drawables.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import java.util.Map;

/**
 * 注册全部的attr mapping
 */
public class TextViewAttrRegistry implements HandlerRegistrar {
    /**
     * Each put replaces any earlier handler registered for the same name and view class, so a
     * registration made after this one takes precedence.
     */
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        map.put(AttrKeyRegistry.AttributeKey.of("drawableEnd", TextView.class),
            TextViewDrawableEndAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("textColorHint", TextView.class),
            TextColorStyleHandler.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableLeft", TextView.class),
            TextViewDrawableAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableRight", TextView.class),
            TextViewSkinAttribute.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableTop", TextView.class),
            TextViewDrawableTopAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableStart", TextView.class),
            TextViewDrawableBinder.class);
        map.put(AttrKeyRegistry.AttributeKey.of("textColor", TextView.class),
            TextColorAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableBottom", TextView.class),
            TextViewDrawableBottomAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("drawableTint", TextView.class),
            TextViewDrawableTintAttr.class);
    }
}
