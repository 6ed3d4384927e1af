/*
 * Registers skin attribute handler classes for six ProgressBar attributes into a map the caller
 * supplies, keyed by attribute name and view class.
 */
package com.huawei.fastapp;

import android.widget.ProgressBar;

import java.util.Map;

public class ProgressBarStyleRegistry implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        // Each key pairs an attribute name with ProgressBar; putting again under an equal key
        // replaces the earlier handler.
        map.put(AttrKeyRegistry.AttributeKey.of("progressBackgroundTint",ProgressBar.class),ProgressBarTintSkinAttribute.class);
        map.put(AttrKeyRegistry.AttributeKey.of("progressDrawable",ProgressBar.class),ProgressBarDrawableAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("progressTint",ProgressBar.class),ProgressTintStyle.class);
        map.put(AttrKeyRegistry.AttributeKey.of("indeterminateDrawable",ProgressBar.class),ProgressBarSkinAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("secondaryProgressTint",ProgressBar.class),SecondaryProgressTintStyle.class);
        map.put(AttrKeyRegistry.AttributeKey.of("indeterminateTint",ProgressBar.class),ProgressBarTintHelper.class);

    }
}
