package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binds "tag": the card's tag string becomes the view's tag (View.setTag), so it can be found with
 * findViewWithTag; a missing value clears it. Keyed tags (quick_card_context ...) are not touched.
 */
public class TagHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return PropertyValue.of(value);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        view.setTag(value == null || !value.isValid() ? null : value.getString());
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
