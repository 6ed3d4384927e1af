package com.huawei.fastapp;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The card's text component ("text"): a TextView with the text styles (colour, font) and its content bound on
 * top of the common styles. HwTextComponent extends it with its own view.
 */
public class TextComponent extends BaseCardComponent<TextView> {
    public TextComponent() {
        registerStyleHandler("color", new ColorStyleHandler());
        FontStyleHandler fontStyleHandler = new FontStyleHandler();
        registerStyleHandler("fontSize", fontStyleHandler);
        registerStyleHandler("fontWeight", fontStyleHandler);
        registerStyleHandler("fontFamily", fontStyleHandler);
        registerStyleHandler("fontStyle", fontStyleHandler);
        TextViewBinder binder = new TextViewBinder();
        registerStyleHandler("value", binder);
        registerStyleHandler("content", binder);
    }

    @NonNull
    @Override
    public String getTagName() {
        return "text";
    }

    @Override
    protected TextView newView(Context context) {
        return new TextView(context);
    }
}
