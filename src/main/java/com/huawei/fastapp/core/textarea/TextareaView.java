/*
 * FrameLayout holding the TextareaEditText that the component reaches through getEditText. Only
 * the three-argument constructor creates the field; after the one-argument constructor,
 * getEditText returns null.
 */
package com.huawei.fastapp.core.textarea;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.fastapp.input.InputHost;

/**
 * A wrapper class of TextView, and used as the return value of TextareaComponent.createView
 *
 */
public class TextareaView extends FrameLayout {
    private TextareaEditText editText;
    public TextareaView(Context context) {
        super(context);
    }

    public TextareaEditText getEditText() {
        return editText;
    }

    public TextareaView(Context context, InputHost helper, TextareaEventListener listener) {
        super(context);
        editText = new TextareaEditText(helper.getHelper().getContext(), helper, listener);
        // The explicit 2000-pixel size gives the field layout params, which the component later
        // overwrites.
        this.addView(editText, 2000, 2000);
    }
}
