/*
 * Registers four Switch attributes in the attribute map: thumbTint, thumb, trackTint and track,
 * each mapped to its own SkinAttr class. AbsSeekBarAttrMapper also registers thumb and thumbTint,
 * but here the keys carry Switch.class and point to different classes.
 */
package com.huawei.skinner.attr;

import android.widget.Switch;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.SwitchColorStateListSkinner;
import unnamed.SwitchThumbInterceptor;
import unnamed.SwitchThumbTintInterceptor;
import unnamed.SwitchTrackInterceptor;

public class SwitchAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("thumbTint", Switch.class), SwitchThumbTintInterceptor.class);
        attr.put(AttrType.of("thumb", Switch.class), SwitchThumbInterceptor.class);
        attr.put(AttrType.of("trackTint", Switch.class), SwitchColorStateListSkinner.class);
        attr.put(AttrType.of("track", Switch.class), SwitchTrackInterceptor.class);
    }
}
