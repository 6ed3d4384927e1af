/*
 * Adds skin handlers for the two password-toggle attributes of TextInputLayout to the caller's
 * map, keyed by attribute name and view class. The toggle drawable goes to
 * TextInputLayoutSkinHandler and the toggle tint goes to TextInputColorAttr.
 */
package com.huawei.fastapp;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

public class TextInputPasswordToggleProvider implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> skinAttrMap) {
        // passwordToggleDrawable
        skinAttrMap.put(AttrKeyRegistry.AttributeKey.of("passwordToggleDrawable", TextInputLayout.class),
                TextInputLayoutSkinHandler.class);
        // passwordToggleTint
        skinAttrMap.put(AttrKeyRegistry.AttributeKey.of("passwordToggleTint", TextInputLayout.class),
                TextInputColorAttr.class);
    }
}
