/*
 * Applies a skin color to the item icons of a BottomNavigationView. apply filters by view type and
 * value type, then hands a TintCallback to ImageLoader; the callback's onSuccess sets the icon
 * tint list.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public class BottomNavigationTintHandler extends SkinAttr {
    public BottomNavigationTintHandler() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean pullTheTrigger) {
        if (!(view instanceof BottomNavigationView)) {
            return;
        }
        BottomNavigationView bottomNavigationView = (BottomNavigationView) view;
        // Only "color_state_list" and "color" pass; both then load with attrValue set to
        // "color_state_list".
        if (!"color_state_list".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) {
            return;
        }
        this.attrValue = "color_state_list";
        ImageLoader.load(view.getContext(), this, new TintCallback(bottomNavigationView)).start(pullTheTrigger);
    }

    static final class TintCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the view alive; if the view was collected,
         * the tint is skipped.
         */
        private WeakReference<BottomNavigationView> viewRef;

        private TintCallback(BottomNavigationView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void applyTint(ColorStateList colorStateList) {
            BottomNavigationView view = this.viewRef.get();
            if (view != null) {
                view.setItemIconTintList(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The loaded object must be a ColorStateList; any other type throws ClassCastException
            // here.
            applyTint((ColorStateList) obj);
        }
    }
}
