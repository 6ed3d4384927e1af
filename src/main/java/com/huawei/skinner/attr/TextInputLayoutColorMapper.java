/*
 * Registers TextInputLayout's password toggle drawable and its tint in the shared attribute map,
 * with a separate handler class for each.
 */
package com.huawei.skinner.attr;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import com.huawei.fastapp.TextInputLayoutSkinHandler;
import com.huawei.fastapp.TextInputColorAttr;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * TextInputLayout密码切换图标换肤
 */
public class TextInputLayoutColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义换肤控件属性
        attrTypeMap.put(
                AttrType.of("passwordToggleDrawable", TextInputLayout.class),
                TextInputLayoutSkinHandler.class);
        // The tint key is distinct from the drawable key, so the toggle icon image and its tint
        // colour are each looked up on their own.
        attrTypeMap.put(
                AttrType.of("passwordToggleTint", TextInputLayout.class),
                TextInputColorAttr.class);
    }
}
