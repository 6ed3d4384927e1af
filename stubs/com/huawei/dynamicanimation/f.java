// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: f is its ViewProperty; f.x_2 is the view's X (translation) property.
package com.huawei.dynamicanimation;

import android.view.View;

public abstract class f extends h<View> {
    public static final f x_2 = new f("x") {
        @Override
        public float getValue(View view) {
            return view.getX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setX(value);
        }
    };

    protected f(String name) {
        super(name);
    }
}
