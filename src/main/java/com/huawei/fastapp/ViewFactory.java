/*
 * Base card component for views built on a ViewGroup. It sends six flex layout style names to one
 * shared FlexStyleBinder and offers child add and lookup calls that go straight to the ViewGroup.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewFactory<T extends ViewGroup> extends BaseCardComponent<T> {
    public ViewFactory() {
        super();
        FlexStyleBinder binder = new FlexStyleBinder<>();
        registerStyleHandler("flexDirection", binder);
        registerStyleHandler("flexWrap", binder);
        registerStyleHandler("justifyContent", binder);
        registerStyleHandler("alignItems", binder);
        registerStyleHandler("alignSelf", binder);
        registerStyleHandler("alignContent", binder);
    }

    public void addChild(T v, View child) {
        // An index of -1 makes addView put the child after all existing children.
        v.addView(child, -1);
    }

    public void addChildAt(T v, View child, int index) {
        v.addView(child, index);
    }

    public int getChildCount(T v) {
        return v.getChildCount();
    }

    public View getChildAt(T v, int index) {
        return v.getChildAt(index);
    }
}
