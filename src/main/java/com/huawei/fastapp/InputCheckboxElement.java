/*
 * Maps the input_checkbox tag to a FlexCheckBox view. checked has its own handler, name, value and
 * content share one TextViewBinder, and change is registered as an action.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * <input_checkbox>标签。<p>支持的属性有：<ul>
 * <li>checked: 选中状态
 * <li>name: checkbox的名称
 * <li>value: checkbox的value值
 * <li>content: checkbox的内容
 * <li>onChange：选中状态变化的触发事件。
 *
 */
public class InputCheckboxElement extends BaseCardComponent<TextView> {

    public InputCheckboxElement() {
        registerStyleHandler("checked", new CheckedAttributeHandler());
        TextViewBinder textViewBinder = new TextViewBinder();
        registerStyleHandler("name", textViewBinder);
        registerStyleHandler("value", textViewBinder);
        registerStyleHandler("content", textViewBinder);
        registerAction("change", new TextViewActionsAttribute());
    }

    @Override
    @NonNull
    public String getTagName() {
        return "input_checkbox";
    }

    @Override
    protected TextView newView(Context context) {
        // The checked listener is bound here, before the view is returned.
        FlexCheckBox checkBox = new FlexCheckBox(context);
        checkBox.bindCheckedListener();
        return checkBox;
    }
}
