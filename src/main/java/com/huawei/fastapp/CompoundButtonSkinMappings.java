/*
 * Registers skin attribute handlers for SwitchCompat. Each entry keys an attribute name and the
 * widget class to the SkinAttr subclass that applies it, covering thumb, thumb tint, track and
 * track tint.
 */
package com.huawei.fastapp;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Map;

public class CompoundButtonSkinMappings implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> map) {
        map.put(AttrKeyRegistry.AttributeKey.of("thumbTint", SwitchCompat.class), ThumbTintSkinAttribute.class);
        map.put(AttrKeyRegistry.AttributeKey.of("thumb", SwitchCompat.class), ImageViewDrawableProcessor.class);
        map.put(AttrKeyRegistry.AttributeKey.of("trackTint", SwitchCompat.class), SwitchTrackTintAttr.class);
        map.put(AttrKeyRegistry.AttributeKey.of("track", SwitchCompat.class), TrackSkinAttribute.class);
    }
}
