/*
 * Registers the skin attribute handlers for CollapsingToolbarLayout, mapping the "statusBarScrim"
 * and "contentScrim" keys to their SkinAttr classes in the supplied map; existing entries for
 * those keys are replaced.
 */
package com.huawei.fastapp;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Map;

public class AppBarHandlerRegistrar implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        map.put(AttrKeyRegistry.AttributeKey.of("statusBarScrim", CollapsingToolbarLayout.class),
                StatusBarScrimAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("contentScrim", CollapsingToolbarLayout.class),
                ContentScrimAttr.class);
    }
}
