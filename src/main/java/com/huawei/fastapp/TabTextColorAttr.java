/*
 * Fetches the skin colour for a TabLayout through ImageLoader, and applies the resulting
 * ColorStateList as the tab text colours once the load succeeds.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the tab text colors of a TabLayout (tabTextColor).
 */
public class TabTextColorAttr extends SkinAttr {
    static final class ApplyCallback extends EmptyCallback {
        /**
         * Held weakly so the pending load does not keep the TabLayout alive.
         */
        private final WeakReference<TabLayout> viewRef;

        private ApplyCallback(TabLayout view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            TabLayout view = viewRef.get();
            // A collected view, or a result that is not a ColorStateList, leaves the colours
            // unchanged.
            if (view != null && value instanceof ColorStateList) {
                view.setTabTextColors((ColorStateList) value);
            }
        }
    }

    public TabTextColorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TabLayout) {
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both accepted types are requested as color_state_list. Other types, and views
                // that are not a TabLayout, load nothing.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((TabLayout) view)).load(immediate);
            }
        }
    }
}
