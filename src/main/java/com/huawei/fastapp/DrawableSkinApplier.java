/*
 * Skin attribute that, for a SearchView only, loads a drawable through ImageLoader and sets it as
 * the search button icon; any other view is left alone. The callback holds the view through a weak
 * reference, so a view collected before loading finishes receives no icon.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class DrawableSkinApplier extends SkinAttr {
    public DrawableSkinApplier() {
        attrId = 0;
    }

    static final class DrawableCallback extends EmptyCallback {
        private WeakReference<SearchView> viewRef;

        private DrawableCallback(SearchView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            final SearchView view = (SearchView) viewRef.get();
            if (view != null) {
                SearchViewSkinAdapters.setSearchButtonIcon(view, drawable);
            }
        }
    }

    @Override
    public void apply(View view, boolean refresh) {
        if (view instanceof SearchView) {
            SearchView npv = (SearchView) view;
            // Drawable and color values take the same path: attrValue is overwritten with
            // "drawable" before the load starts.
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new DrawableCallback(npv)).load(refresh);
            }
        }
    }
}
