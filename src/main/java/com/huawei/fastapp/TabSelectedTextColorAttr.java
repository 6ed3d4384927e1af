/*
 * Skin attribute that sets a TabLayout's selected-tab text color. apply acts only on TabLayout
 * views with a color value type, marks attrValue as "color" and hands loading to ImageLoader. The
 * callback passes the resulting Integer to TabLayoutSkinConfig.
 */
package com.huawei.fastapp;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class TabSelectedTextColorAttr extends SkinAttr {
    static final class TextColorCallback extends EmptyCallback {
        /**
         * Weakly held so a pending load does not retain the tab layout; if the layout is gone, the
         * color is dropped.
         */
        private WeakReference<TabLayout> tabLayoutRef;

        private TextColorCallback(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        public void applyColor(Integer color) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                TabLayoutSkinConfig.setTabSelectedTextColor(tabLayout, color);
            }
        }

        @Override
        public void onSuccess(Object param) {
            // The loader's result is cast to Integer, so any other result type throws
            // ClassCastException here.
            applyColor((Integer) param);
        }
    }

    public TabSelectedTextColorAttr() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinInitialize) {
        if (view instanceof TabLayout) {
            final TabLayout tabLayout = (TabLayout) view;
            if ("color".equals(attrValueTypeName)) {
                this.attrValue = "color";
                ImageLoader.create(view.getContext(), this, new TextColorCallback(tabLayout)).load(isSkinInitialize);
            }
        }
    }
}
