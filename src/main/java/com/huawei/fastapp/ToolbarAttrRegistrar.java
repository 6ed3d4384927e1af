/*
 * Adds skin handlers keyed by attribute name and view class: titleTextColor for the AndroidX
 * Toolbar, and subtitleTextColor for the framework android.widget.Toolbar imported above.
 */
package com.huawei.fastapp;

import android.widget.Toolbar;

import java.util.Map;

/**
 * ToolbarAttr launcherRegistrar
 */

public class ToolbarAttrRegistrar implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> registry) {
        registry.put(AttrKeyRegistry.AttributeKey.of("titleTextColor", androidx.appcompat.widget.Toolbar.class),
                ToolbarTitleColorAttr.class);
        registry.put(AttrKeyRegistry.AttributeKey.of("subtitleTextColor", Toolbar.class),
                ToolbarSubtitleColorHandler.class);
    }
}
