/*
 * Adds three entries to a shared attribute registry. They map the tab text color, selected tab
 * text color and indicator color attributes of TabLayout to the skin attribute classes that apply
 * them.
 */
package com.huawei.fastapp;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

/**
 * For the view in tab layout
 */
public class TabLayoutAttributeRegistry implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> registry) {
        // Map.put replaces any class already registered under an equal key, so the last registrar
        // to run wins for that key.
        registry.put(AttrKeyRegistry.AttributeKey.of("tabTextColor", TabLayout.class)
            , TabTextColorAttr.class);
        registry.put(AttrKeyRegistry.AttributeKey.of("tabSelectedTextColor", TabLayout.class)
            , TabSelectedTextColorAttr.class);
        registry.put(AttrKeyRegistry.AttributeKey.of("tabIndicatorColor", TabLayout.class)
            , TabLayoutIndicatorColorAttr.class);
    }
}
