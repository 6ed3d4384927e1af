/*
 * Skin attribute that loads a drawable or colour resource and applies it as the item background of
 * a NavigationView. The loading goes through ImageLoader, whose result reaches a callback that
 * holds the view only weakly.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

/**
 * Navigation icon attribute loader.
 * The icon drawable may represent Drawable or Color.
 */
public class NavigationIconLoader extends SkinAttr {
    /**
     * Constructor
     */
    public NavigationIconLoader() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinManager) {
        if (view instanceof NavigationView) {
            NavigationView navigation = (NavigationView) view;
            // Other attribute types, and views that are not NavigationView, are ignored without
            // loading anything.
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                // Colour values are requested as "drawable" too, in line with the class note that
                // the icon may be a Drawable or a Color.
                attrValue = "drawable";
                ImageLoader.with(view.getContext(), this,
                    new DrawableCallback(navigation)).load(isSkinManager);
            }
        }
    }

    /**
     * Callback for applying drawable to view
     */
    static final class DrawableCallback extends EmptyCallback {
        /**
         * A weak reference keeps a pending load from holding the view; if the view has been
         * collected, applyDrawable does nothing.
         */
        private WeakReference<NavigationView> viewRef;

        private DrawableCallback(NavigationView view) {
            viewRef = new WeakReference<>(view);
        }

        public void applyDrawable(Drawable drawable) {
            NavigationView navigationView = viewRef.get();
            if (navigationView != null) {
                SkinNavigationAdapter.setItemBackground(navigationView, drawable);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The cast expects the loader to deliver a Drawable on success.
            Drawable drawable = (Drawable) result;
            applyDrawable(drawable);
        }
    }
}
