/*
 * Frame container whose listener-taking constructor builds one EditorView on the input listener's
 * view context and adds it at a fixed 2000 by 2000 pixel size; after the context-only constructor,
 * getEditText returns null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 容器View
 *
 */
public class EditorLayout extends FrameLayout {

    private EditorView editText;

    public EditorLayout(Context context) {
        super(context);
    }

    public EditorLayout(Context context, InputEventListener inputListener, MapEventListener tillListener) {
        super(context);
        editText = new EditorView(inputListener.getView().getContext(), inputListener, tillListener);
        addView(editText, 2000, 2000);
    }

    public EditorView getEditText() {
        return editText;
    }
}
