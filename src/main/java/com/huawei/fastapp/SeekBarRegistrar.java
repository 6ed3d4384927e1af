/*
 * Adds two skin handlers for AbsSeekBar views to the given registry: thumbTint maps to
 * SeekBarTintAttr and thumb maps to SeekBarDrawableBinder.
 */
package com.huawei.fastapp;

import android.widget.AbsSeekBar;

import java.util.Map;

public class SeekBarRegistrar implements HandlerRegistrar {

    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> registry) {
        registry.put(AttrKeyRegistry.AttributeKey.of("thumbTint", AbsSeekBar.class),
                SeekBarTintAttr.class);
        registry.put(AttrKeyRegistry.AttributeKey.of("thumb", AbsSeekBar.class),
                SeekBarDrawableBinder.class);
    }
}
