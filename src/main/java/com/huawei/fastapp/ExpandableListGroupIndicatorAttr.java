/*
 * Skin attribute for the group indicator of an ExpandableListView. apply runs only for such a view
 * whose value type is drawable or color, and sends the value through ImageLoader. The callback
 * sets the loaded drawable as the group indicator when loading succeeds.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;


import java.lang.ref.WeakReference;

public class ExpandableListGroupIndicatorAttr extends SkinAttr {

    public ExpandableListGroupIndicatorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                // The force flag is handed to the loader unchanged.
                ImageLoader.create(view.getContext(), this, new ExpandableListViewDrawableCallback(expandableListView)).load(force);
            }
        }
    }

    static final class ExpandableListViewDrawableCallback extends EmptyCallback {
        /**
         * The load may finish after the view is gone; the weak reference then makes applyDrawable
         * do nothing.
         */
        private WeakReference<ExpandableListView> viewRef;

        private ExpandableListViewDrawableCallback(ExpandableListView expandableListView) {
            this.viewRef = new WeakReference<>(expandableListView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ExpandableListView expandableListView = this.viewRef.get();
            if (expandableListView != null) {
                expandableListView.setGroupIndicator(drawable);
            }
        }
    }
}
