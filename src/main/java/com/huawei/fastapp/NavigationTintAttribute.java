/*
 * Skin attribute that loads a color state list and applies it as the item icon tint of a
 * NavigationView. Other views, and value types other than color or color_state_list, are left
 * untouched.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

/**
 * NavigationView 上 icon tint
 */
public class NavigationTintAttribute extends SkinAttr {

    public NavigationTintAttribute() {
        this.attrId = 0;
    }

    /**
     * 将tint应用到NavigationView上
     *
     * @param view      NavigationView在屏幕上的实例
     * @param immediate 是否立即更新
     */
    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof NavigationView)) {
            return;
        }
        NavigationView navView = (NavigationView) view;
        if ("color_state_list".equals(this.attrValueTypeName)
                || "color".equals(this.attrValueTypeName)) {
            // Whichever of the two accepted types was given, the value is set to
            // "color_state_list" before the load starts.
            this.attrValue = "color_state_list";
            ImageLoader.load(view.getContext(), this, new TintCallback(navView))
                    .apply(immediate);
        }
    }

    static final class TintCallback extends EmptyCallback {
        /**
         * A weak reference keeps a pending load from holding the view alive; if the view is
         * collected first, the result is dropped.
         */
        private WeakReference<NavigationView> viewRef;

        private TintCallback(NavigationView navView) {
            viewRef = new WeakReference<>(navView);
        }

        public void applyTintList(ColorStateList tintList) {
            NavigationView navView = viewRef.get();
            if (navView != null) {
                navView.setItemIconTintList(tintList);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // Assumes the loader delivers a ColorStateList; any other result type throws
            // ClassCastException here.
            this.applyTintList((ColorStateList) result);
        }
    }
}
