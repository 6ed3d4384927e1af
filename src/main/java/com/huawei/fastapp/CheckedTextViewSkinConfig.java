/*
 * Registers skin handlers for CheckedTextView: the checkMark attribute maps to a drawable handler
 * class and checkMarkTint to a color handler class, each keyed by attribute name and view type.
 */
package com.huawei.fastapp;

import android.widget.CheckedTextView;

import java.util.Map;

public class CheckedTextViewSkinConfig implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        map.put(AttrKeyRegistry.AttributeKey.of("checkMark", CheckedTextView.class), CheckedTextViewDrawableHandler.class);
        map.put(AttrKeyRegistry.AttributeKey.of("checkMarkTint", CheckedTextView.class), CheckedTextViewColorHandler.class);
    }
}
