/*
 * Registers SwitchCompat attributes for skinning, keying each entry on an AttrType built from an
 * attribute name and the SwitchCompat class. onWidgetClassMap fills the map it is given and keeps
 * no state of its own.
 */
package com.huawei.skinner.attr;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Map;

import com.huawei.fastapp.ImageViewDrawableProcessor;
import com.huawei.fastapp.ThumbTintSkinAttribute;
import unnamed.SwitchTrackDrawable;
import unnamed.SwitchTrackTint;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * Support SwitchCompat换肤
 */
public class SwitchCompatColorMapper implements WidgetClassListener {
    /**
     * Thumb and track each get separate keys for tint and drawable, so "thumb" and "thumbTint" go
     * to different classes.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义换肤控件属性
        attrTypeMap.put(AttrType.of("thumbTint", SwitchCompat.class),
                ThumbTintSkinAttribute.class);
        attrTypeMap.put(AttrType.of("thumb", SwitchCompat.class),
                ImageViewDrawableProcessor.class);
        // trackTint and track repeat the thumb pairing for the track: tint and drawable use
        // separate keys.
        attrTypeMap.put(AttrType.of("trackTint", SwitchCompat.class),
                SwitchTrackTint.class);
        // Any later put with an equal key replaces this class.
        attrTypeMap.put(AttrType.of("track", SwitchCompat.class),
                SwitchTrackDrawable.class);
    }
}
