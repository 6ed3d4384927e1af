package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Built-in card component "card": a card embedded in a card, laid out as a flex container like a
 * div (column by default), whose content the renderer puts below it.
 */
public class SimpleCardComponent extends ViewFactory<BaseComponentView> {
    @NonNull
    @Override
    public String getTagName() {
        return "card";
    }

    @Override
    protected BaseComponentView newView(Context context) {
        return new BaseComponentView(context);
    }
}
