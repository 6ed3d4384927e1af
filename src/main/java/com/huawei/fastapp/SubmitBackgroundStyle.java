/*
 * Loads a skin drawable or color for a SearchView and sets it as the background of its submit
 * area. The fetch goes through ImageLoader, and ApplyCallback applies the result later.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the submit button background of a SearchView (submitBackground).
 */
public class SubmitBackgroundStyle extends SkinAttr {
    static final class ApplyCallback extends EmptyCallback {
        private final WeakReference<SearchView> viewRef;

        private ApplyCallback(SearchView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            // The SearchView may be collected before the load finishes, and then the result is
            // dropped.
            SearchView view = viewRef.get();
            if (view != null && value instanceof Drawable) {
                // getIdentifier returns 0 when the platform defines no submit_area id; that case
                // is skipped, not passed to findViewById.
                int areaId = view.getResources().getIdentifier("submit_area", "id", "android");
                View submitArea = areaId == 0 ? null : view.findViewById(areaId);
                if (submitArea != null) {
                    submitArea.setBackground((Drawable) value);
                }
            }
        }
    }

    public SubmitBackgroundStyle() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof SearchView) {
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Drawable and color entries are both fetched as a drawable.
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((SearchView) view)).load(immediate);
            }
        }
    }
}
