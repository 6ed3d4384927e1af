/*
 * Skin attribute that sets an ExpandableListView's child divider. apply accepts drawable or color
 * values, loads them through ImageLoader as a drawable, and the callback sets the result on the
 * view.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

public class ExpandableListDividerAttr extends SkinAttr {
    public ExpandableListDividerAttr() {
        // Uses 0 as the attribute id.
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        // Views of any other type are left untouched.
        if (view instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) view;
            if ("drawable".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                // Color values are also requested as a drawable, so the callback always receives a
                // Drawable.
                attrValue = "drawable";
                ImageLoader.load(view.getContext(), this
                        , new ExpandableDividerCallback(expandableListView)).execute(force);
            }
        }
    }

    static final class ExpandableDividerCallback extends EmptyCallback {
        /**
         * Weak reference, so a pending load does not keep the view alive; if the view is
         * collected, the result is dropped.
         */
        private WeakReference<ExpandableListView> target;

        private ExpandableDividerCallback(ExpandableListView target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onSuccess(Object result) {
            applyDivider((Drawable) result);
        }

        public void applyDivider(Drawable drawable) {
            ExpandableListView expandableListView = target.get();

            if (expandableListView != null) {
                expandableListView.setChildDivider(drawable);
            }
        }
    }
}
