package com.huawei.fastapp;

import android.view.View;

public final class ViewAttrBinder {

    /**
     * Ignores all arguments. Binders that route plain text here leave the view unchanged.
     */
    public static void bindText(TextBinder binder, View view, String text) {
        // default binding: nothing to do
    }
}
