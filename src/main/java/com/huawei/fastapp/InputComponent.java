/*
 * Defines the card input component, which renders as a CardEditText. Its constructor routes style
 * names, input attributes and event names to shared handler instances. One handler object serves
 * several related keys, so font, input-attribute, text-binding, direction and action settings each
 * go through a single instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class InputComponent extends BaseCardComponent<TextView> {

    public InputComponent() {
        registerStyleHandler("color", new ColorStyleHandler());
        // One FontStyleHandler instance is registered under all four font keys.
        FontStyleHandler fontStyleHandler = new FontStyleHandler();
        registerStyleHandler("fontSize", fontStyleHandler);
        registerStyleHandler("fontWeight", fontStyleHandler);
        registerStyleHandler("fontFamily", fontStyleHandler);
        registerStyleHandler("fontStyle", fontStyleHandler);
        // Input-specific attributes such as type and maxlength are registered through
        // registerStyleHandler, the same way as styles.
        InputAttributeHandler attributeHandler = new InputAttributeHandler();
        registerStyleHandler("type", attributeHandler);
        registerStyleHandler("placeholder", attributeHandler);
        registerStyleHandler("placeholderColor", attributeHandler);
        registerStyleHandler("maxlength", attributeHandler);
        registerStyleHandler("enterkeytype", attributeHandler);
        registerStyleHandler("caretColor", attributeHandler);
        // name, value and content all bind through the same TextViewBinder.
        TextViewBinder binder = new TextViewBinder();
        registerStyleHandler("name", binder);
        registerStyleHandler("value", binder);
        registerStyleHandler("content", binder);
        TextDirectionBinder directionBinder = new TextDirectionBinder();
        registerStyleHandler("dir", directionBinder);
        registerStyleHandler("direction", directionBinder);
        // The change, enterkeyclick and selectionchange events share one TextViewActionsAttribute.
        TextViewActionsAttribute actionsAttribute = new TextViewActionsAttribute();
        registerAction("change", actionsAttribute);
        registerAction("enterkeyclick", actionsAttribute);
        registerAction("selectionchange", actionsAttribute);
    }

    @NonNull
    @Override
    public String getTagName() {
        return "input";
    }

    @Override
    public String[] getTagNames() {
        // Each input variant tag, including input_password, maps to this same component.
        return new String[] {"input", "input_text", "input_email",
            "input_date", "input_time", "input_number",
            "input_password"};
    }

    @Override
    protected TextView newView(Context context) {
        CardEditText editText = new CardEditText(context);
        // initView runs before the view is returned, so the caller receives an initialised editor.
        editText.initView();
        return editText;
    }
}
