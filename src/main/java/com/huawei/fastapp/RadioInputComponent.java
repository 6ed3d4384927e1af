/*
 * Defines the "input_radio" card component, whose view is a FlexRadioButton with its checked
 * listener set up at creation. The constructor maps "checked" to its own handler, "name", "value"
 * and "content" to one shared TextViewBinder, and the "change" action to TextViewActionsAttribute.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class RadioInputComponent extends BaseCardComponent<TextView> {
    public RadioInputComponent() {
        registerStyleHandler("checked", new CheckedAttributeHandler());
        TextViewBinder textViewBinder = new TextViewBinder();
        registerStyleHandler("name", textViewBinder);
        registerStyleHandler("value", textViewBinder);
        registerStyleHandler("content", textViewBinder);
        registerAction("change", new TextViewActionsAttribute());
    }

    @NonNull
    @Override
    public String getTagName() {
        return "input_radio";
    }

    @Override
    protected TextView newView(Context context) {
        FlexRadioButton button = new FlexRadioButton(context);
        button.initCheckedListener();
        return button;
    }
}
