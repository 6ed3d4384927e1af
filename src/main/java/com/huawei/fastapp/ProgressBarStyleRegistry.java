package com.huawei.fastapp;

import android.widget.ProgressBar;

import java.util.Map;

public class ProgressBarStyleRegistry implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<SkinAttrRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        map.put(SkinAttrRegistry.AttributeKey.of("progressBackgroundTint",ProgressBar.class),ProgressBarTintSkinAttribute.class);
        map.put(SkinAttrRegistry.AttributeKey.of("progressDrawable",ProgressBar.class),ProgressBarDrawableAttr.class);
        map.put(SkinAttrRegistry.AttributeKey.of("progressTint",ProgressBar.class),ProgressTintStyle.class);
        map.put(SkinAttrRegistry.AttributeKey.of("indeterminateDrawable",ProgressBar.class),ProgressBarSkinAttr.class);
        map.put(SkinAttrRegistry.AttributeKey.of("secondaryProgressTint",ProgressBar.class),SecondaryProgressTintStyle.class);
        map.put(SkinAttrRegistry.AttributeKey.of("indeterminateTint",ProgressBar.class),ProgressBarTintHelper.class);

    }
}
