/*
 * Skin attribute that recolors a TabLayout's selected-tab indicator on a skin switch. apply
 * returns at once for any view that is not a TabLayout. For a color value type it passes itself
 * and a callback to ImageLoader. The callback's onSuccess applies the loaded color to the
 * indicator.
 */
package com.huawei.fastapp;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Skin attribute for TabLayout who will change color of indicator when switching skin pkg
 */
public class TabLayoutIndicatorColorAttr extends SkinAttr {
    public TabLayoutIndicatorColorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinInApk) {
        if (!(view instanceof TabLayout)) {
            return;
        }
        TabLayout tabLayout = (TabLayout) view;

        if ("color".equals(attrValueTypeName)) {
            // The value is fixed to "color", the only type this attribute handles.
            attrValue = "color";
            ImageLoader.with(view.getContext(), this,
                    new TabIndicatorColorCallback(tabLayout))
                    .load(isSkinInApk);
        }
    }

    static final class TabIndicatorColorCallback extends EmptyCallback {
        /**
         * Weak, so a pending load does not keep the layout alive after it is discarded.
         */
        private WeakReference<TabLayout> layoutRef;

        private TabIndicatorColorCallback(TabLayout tabLayout) {
            layoutRef = new WeakReference<>(tabLayout);
        }

        public void setIndicatorColor(Integer color) {
            TabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // The Integer is unboxed to an int here, so the result must be a non-null Integer.
                tabLayout.setSelectedTabIndicatorColor(color);
            }
        }

        @Override
        public void onSuccess(Object result) {
            setIndicatorColor((Integer) result);
        }
    }

}
