/*
 * Adds the CheckedTextView entries to the attribute-to-SkinAttr map, giving checkMark and
 * checkMarkTint a separate class each. The method only adds entries and reads nothing back, so the
 * order in which mappers run matters only for equal keys.
 */
package com.huawei.skinner.attr;

import android.widget.CheckedTextView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.CheckedTextViewDrawableHandler;
import com.huawei.fastapp.CheckedTextViewColorHandler;

public class CheckedTextViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("checkMark", CheckedTextView.class), CheckedTextViewDrawableHandler.class);
        attr.put(AttrType.of("checkMarkTint", CheckedTextView.class), CheckedTextViewColorHandler.class);
    }
}
