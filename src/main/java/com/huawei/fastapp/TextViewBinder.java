/*
 * Binds attributes onto a TextView that also implements NameValueTarget; resolve turns every raw
 * value into a string property with "" as the default.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextViewBinder implements ViewBinder<TextView> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.ofString(value, "");
    }

    @Override
    public void bindValue(@NonNull TextView target, String attrName, PropertyValue attrValue) {
        // Null or empty names, and targets that are not NameValueTarget, are ignored. "value" and
        // "content" both go to setValue, and any other name is dropped.
        if (TextUtils.isEmpty(attrName)) {
            return;
        }
        if (target instanceof NameValueTarget) {
            NameValueTarget nameValueTarget = (NameValueTarget) target;
            switch (attrName) {
                case "name":
                    nameValueTarget.setName(attrValue.getString());
                    break;
                case "value":
                case "content":
                    nameValueTarget.setValue(attrValue.getString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}
