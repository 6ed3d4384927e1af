/*
 * Fills the shared map with the SkinAttr classes for dropDownSelector and popupBackground on
 * AutoCompleteTextView. Each key combines the attribute name and the widget class, and
 * SpinnerAttrMapper registers the same two names under Spinner. Putting an equal key again
 * replaces the earlier value.
 */
package com.huawei.skinner.attr;

import android.widget.AutoCompleteTextView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.AutoCompleteDropDownInterceptor;
import unnamed.AutoCompletePopupBackgroundInterceptor;

public class AutoCompleteTextViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("dropDownSelector", AutoCompleteTextView.class), AutoCompleteDropDownInterceptor.class);
        attr.put(AttrType.of("popupBackground", AutoCompleteTextView.class), AutoCompletePopupBackgroundInterceptor.class);
    }
}
