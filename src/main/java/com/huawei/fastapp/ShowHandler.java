package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaNode;

/**
 * Binds "show": false hides the view and takes it out of the layout (GONE, Yoga display none);
 * true, a missing value or anything that is not false shows it.
 */
public class ShowHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.ofBoolean(value, true);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        boolean show = value == null || !value.isBoolean() || value.getBoolean();
        YogaNode node = WidthHandler.nodeOf(view);
        if (node != null) {
            node.setDisplay(show ? YogaDisplay.FLEX : YogaDisplay.NONE);
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
