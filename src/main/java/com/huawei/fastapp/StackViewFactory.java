/*
 * Factory for the "stack" tag; newView builds a StackView from the given context.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

public class StackViewFactory extends ViewFactory<StackView> {

    @Override
    protected StackView newView(Context context) {
        return new StackView(context);
    }

    @NonNull
    @Override
    public String getTagName() {
        return "stack";
    }
}
