/*
 * Puts Spinner's dropDownSelector and popupBackground attributes into the shared map with their
 * SkinAttr classes. AutoCompleteTextViewAttrMapper uses the same attribute names, but these keys
 * carry Spinner as the widget class and map to different classes.
 */
package com.huawei.skinner.attr;

import android.widget.Spinner;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.DropDownSelectorHandler;
import com.huawei.fastapp.SpinnerTintHandler;

public class SpinnerAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("dropDownSelector", Spinner.class), DropDownSelectorHandler.class);
        attr.put(AttrType.of("popupBackground", Spinner.class), SpinnerTintHandler.class);
    }
}
