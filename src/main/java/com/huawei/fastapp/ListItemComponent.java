/*
 * A card component for the "list-item" tag, whose view is a plain ComponentWrapperView built from
 * the given context.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

public class ListItemComponent extends BaseCardComponent<ComponentWrapperView> {
    @NonNull
    @Override
    public String getTagName() {
        return "list-item";
    }

    @Override
    protected ComponentWrapperView newView(Context context) {
        return new ComponentWrapperView(context);
    }
}
