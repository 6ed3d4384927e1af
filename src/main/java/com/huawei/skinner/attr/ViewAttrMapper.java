/*
 * Registers background and backgroundTint, the two attributes every View has, keyed to View.class
 * with their SkinAttr classes. These are the broadest keys among the mappers; all the others key
 * on View subclasses.
 */
package com.huawei.skinner.attr;

import android.view.View;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.ViewBackgroundSkin;
import unnamed.ViewTintSkin;

public class ViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("background", View.class), ViewBackgroundSkin.class);
        attr.put(AttrType.of("backgroundTint", View.class), ViewTintSkin.class);
    }
}
