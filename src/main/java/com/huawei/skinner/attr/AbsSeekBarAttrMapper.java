/*
 * Adds two entries to the shared attribute map, for thumbTint and thumb on AbsSeekBar, each
 * pointing to its own SkinAttr class. The keys carry AbsSeekBar, and SwitchAttrMapper registers
 * the same two names under Switch.
 */
package com.huawei.skinner.attr;

import android.widget.AbsSeekBar;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.SeekBarDrawableBinder;
import com.huawei.fastapp.SeekBarTintAttr;

public class AbsSeekBarAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("thumbTint", AbsSeekBar.class), SeekBarTintAttr.class);
        attr.put(AttrType.of("thumb", AbsSeekBar.class), SeekBarDrawableBinder.class);
    }
}
