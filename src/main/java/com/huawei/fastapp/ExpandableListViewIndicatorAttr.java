/*
 * Skin attribute that re-applies an ExpandableListView's child indicator when a skin is loaded.
 * apply acts only when the view is an ExpandableListView and the value type is a drawable or a
 * color. It then passes itself and a callback to ImageLoader, and the callback's onSuccess sets
 * the loaded result as the child indicator.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

/**
 * Skin attribute for ExpandableListView
 */
public class ExpandableListViewIndicatorAttr extends SkinAttr {

    public ExpandableListViewIndicatorAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinInApk) {
        if(view instanceof ExpandableListView) {
            ExpandableListView exListView = (ExpandableListView) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                // A color type is also turned into the drawable kind here, so both cases load as a
                // drawable.
                attrValue = "drawable";
                ImageLoader.with(view.getContext(), this, new ChildIndicatorCallback(exListView))
                        .load(isSkinInApk);
            }
        }
    }

    static final class ChildIndicatorCallback extends EmptyCallback {
        /**
         * Weakly held, so a pending load does not keep the view alive; if it is gone by then, the
         * result is dropped.
         */
        private WeakReference<ExpandableListView> viewRef;

        private ChildIndicatorCallback(ExpandableListView view) {
            viewRef = new WeakReference<>(view);
        }

        public void setIndicatorDrawable(Drawable drawable) {
            ExpandableListView view = viewRef.get();
            if(view != null) {
                view.setChildIndicator(drawable);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The result must be a Drawable, or this cast throws ClassCastException.
            setIndicatorDrawable((Drawable)result);
        }
    }
}
