/*
 * Skin attribute that sets an ExpandableListView's group indicator from a skin resource. apply
 * accepts drawable or color value types, sets attrValue to "drawable" and hands loading to
 * ImageLoader. The loader's callback casts the result to Drawable and sets it on the list view.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

public class GroupIndicatorAttr extends SkinAttr {
    static final class GroupIndicatorCallback extends EmptyCallback {
        /**
         * Weak reference, so a pending load does not keep a detached list view alive; once the
         * view is collected, the result is ignored.
         */
        private WeakReference<ExpandableListView> viewRef;

        private GroupIndicatorCallback(ExpandableListView view) {
            viewRef = new WeakReference<>(view);
        }

        public void applyDrawable(Drawable drawable) {
            ExpandableListView listView = viewRef.get();
            if (listView != null) {
                listView.setGroupIndicator(drawable);
            }
        }

        @Override
        public void onSuccess(Object param) {
            applyDrawable((Drawable) param);
        }
    }

    public GroupIndicatorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinInitialize) {
        if (view instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) view;
            // Color values are loaded as a drawable too. Views of other types and other value
            // types are left untouched.
            if ("drawable".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new GroupIndicatorCallback(expandableListView))
                        .load(isSkinInitialize);
            }
        }
    }
}
