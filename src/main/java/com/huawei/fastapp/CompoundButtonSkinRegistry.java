package com.huawei.fastapp;

import android.widget.CompoundButton;

import java.util.Map;

/**
 * This class is responsible for compound button control to replace the skin color.
 */
public class CompoundButtonSkinRegistry implements HandlerRegistrar {
    /**
     * Both keys apply only to CompoundButton views; a later put with an equal key replaces the
     * handler registered here.
     */
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> handlerMapping) {
        handlerMapping.put(
            AttrKeyRegistry.AttributeKey.of("button", CompoundButton.class), CompoundButtonDrawableHelper.class);
        handlerMapping.put(
            AttrKeyRegistry.AttributeKey.of("buttonTint", CompoundButton.class), CompoundButtonTint.class);
    }
}
