/*
 * Skin attribute that sets a NavigationView's item text color. apply accepts color or color state
 * list values, loads them through ImageLoader as a ColorStateList, and the callback passes the
 * result to setItemTextColor.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

public class NavigationViewColorAttr extends SkinAttr {
    public NavigationViewColorAttr() {
        // Uses 0 as the attribute id.
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        // Views of any other type are left untouched.
        if (view instanceof NavigationView) {
            NavigationView navigationView = (NavigationView) view;
            if ("color_state_list".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                // Plain colors are also requested as a color state list, so the callback can
                // always cast to ColorStateList.
                attrValue = "color_state_list";
                ImageLoader.load(view.getContext(), this,
                        new NavigationTextColorCallback(navigationView)).execute(force);
            }
        }
    }

    static final class NavigationTextColorCallback extends EmptyCallback {
        /**
         * Weak reference, so the pending load does not keep the view alive; if the view is
         * collected, the color is not applied.
         */
        private WeakReference<NavigationView> target;

        private NavigationTextColorCallback(NavigationView target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onSuccess(Object result) {
            applyColorStateList((ColorStateList) result);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            NavigationView targetView = target.get();

            if (targetView != null) {
                targetView.setItemTextColor(colorStateList);
            }
        }
    }

}
