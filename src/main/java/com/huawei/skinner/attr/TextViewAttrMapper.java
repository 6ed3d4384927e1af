/*
 * Adds nine TextView attributes to the shared attribute map. They are the six compound-drawable
 * positions (left, top, right, bottom, start and end), plus drawableTint, textColor and
 * textColorHint. Each key is AttrType.of with the attribute name and TextView.class, and each maps
 * to its own SkinAttr class. The relative positions (start, end) and the absolute ones (left,
 * right) are separate keys with separate classes. A layout that sets both kinds therefore produces
 * two entries for the same side.
 */
package com.huawei.skinner.attr;

import android.widget.TextView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.TextViewDrawableFourthSkinner;
import com.huawei.fastapp.TextViewDrawableEndAttr;
import unnamed.TextViewDrawableSkinner;
import com.huawei.fastapp.TextViewDrawableBinder;
import unnamed.TextViewDrawableThirdSkinner;
import com.huawei.fastapp.TextViewDrawableTintAttr;
import com.huawei.fastapp.TextViewDrawableTopAttr;
import unnamed.TextViewHintTextColor;
import com.huawei.fastapp.TextColorAttr;

public class TextViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("drawableEnd", TextView.class), TextViewDrawableEndAttr.class);
        attr.put(AttrType.of("textColorHint", TextView.class), TextViewHintTextColor.class);
        attr.put(AttrType.of("drawableLeft", TextView.class), TextViewDrawableSkinner.class);
        attr.put(AttrType.of("drawableRight", TextView.class), TextViewDrawableThirdSkinner.class);
        attr.put(AttrType.of("drawableTop", TextView.class), TextViewDrawableTopAttr.class);
        attr.put(AttrType.of("drawableStart", TextView.class), TextViewDrawableBinder.class);
        attr.put(AttrType.of("textColor", TextView.class), TextColorAttr.class);
        attr.put(AttrType.of("drawableBottom", TextView.class), TextViewDrawableFourthSkinner.class);
        attr.put(AttrType.of("drawableTint", TextView.class), TextViewDrawableTintAttr.class);
    }
}
