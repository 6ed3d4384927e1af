/*
 * Maps the button and buttonTint attributes of CompoundButton to their SkinAttr classes by putting
 * two entries into the caller's map. Each key is built by AttrType.of from the attribute name and
 * CompoundButton.class.
 */
package com.huawei.skinner.attr;

import android.widget.CompoundButton;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.CompoundButtonDrawableHelper;
import com.huawei.fastapp.CompoundButtonTint;

public class CompoundButtonAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("button", CompoundButton.class), CompoundButtonDrawableHelper.class);
        attr.put(AttrType.of("buttonTint", CompoundButton.class), CompoundButtonTint.class);
    }
}
