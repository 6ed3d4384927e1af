/*
 * Maps two Spinner skin attributes, dropDownSelector and popupBackground, to their handler classes
 * in the shared registry; an existing entry for an equal key is replaced.
 */
package com.huawei.fastapp;

import android.widget.Spinner;

import java.util.Map;

/**
 * Spinner style registrar
 */
public class SpinnerStyleRegistrar implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> handlers) {
        handlers.put(AttrKeyRegistry.AttributeKey.create("dropDownSelector", Spinner.class),
            DropDownSelectorHandler.class);
        handlers.put(AttrKeyRegistry.AttributeKey.create("popupBackground", Spinner.class),
            SpinnerTintHandler.class);
    }
}
