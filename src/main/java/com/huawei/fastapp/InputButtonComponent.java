/*
 * Defines the "input_button" card component, backed by a FlexButton with its default style. The
 * constructor wires style keys and a "change" action to their handlers.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class InputButtonComponent extends BaseCardComponent<TextView> {
    public InputButtonComponent() {
        registerStyleHandler("color", new ColorStyleHandler());
        // One handler instance serves all four font keys; the text, direction and background
        // groups below share instances the same way.
        FontStyleHandler fontStyleHandler = new FontStyleHandler();
        registerStyleHandler("fontSize", fontStyleHandler);
        registerStyleHandler("fontWeight", fontStyleHandler);
        registerStyleHandler("fontFamily", fontStyleHandler);
        registerStyleHandler("fontStyle", fontStyleHandler);
        // "name" goes through TextViewBinder, while "value" and "content" both go through
        // ButtonTextBinder.
        registerStyleHandler("name", new TextViewBinder());
        ButtonTextBinder v = new ButtonTextBinder();
        registerStyleHandler("value", v);
        registerStyleHandler("content", v);
        TextDirectionBinder directionBinder = new TextDirectionBinder();
        registerStyleHandler("dir", directionBinder);
        registerStyleHandler("direction", directionBinder);
        TextBackgroundHandler bg = new TextBackgroundHandler();
        registerStyleHandler("background", bg);
        registerStyleHandler("backgroundColor", bg);
        registerStyleHandler("backgroundImage", bg);
        registerAction("change", new TextViewActionsAttribute());
    }

    @NonNull
    @Override
    public String getTagName() {
        return "input_button";
    }

    /**
     * Each call builds a new FlexButton and applies its default style before returning it.
     */
    @Override
    protected TextView newView(Context context) {
        FlexButton button = new FlexButton(context);
        button.applyDefaultStyle();
        return button;
    }
}
