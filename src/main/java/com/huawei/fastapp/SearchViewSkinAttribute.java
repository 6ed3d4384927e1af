/*
 * Skin attribute for search views: for a drawable or color value type it starts an image load and
 * passes the result to SearchViewSkinAdapters.setQueryBackground. The callback keeps the view
 * through a weak reference and drops the result if the view was collected first.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

/**
 * SearchView属性
 */
public class SearchViewSkinAttribute extends SkinAttr {
    public SearchViewSkinAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isAccAsyn) {
        if (!(view instanceof SearchView)) {
            return;
        }
        SearchView searchView = (SearchView) view;
        // Other value types leave the view unchanged; attrValue is overwritten with "drawable"
        // before the loader receives this attribute.
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new SearchViewDrawableCallback(searchView))
                .load(isAccAsyn);
        }
    }

    /**
     * 设置SearchView Drawable属性
     */
    static final class SearchViewDrawableCallback extends EmptyCallback {
        private WeakReference<SearchView> viewRef;

        private SearchViewDrawableCallback(SearchView searchView) {
            viewRef = new WeakReference<SearchView>(searchView);
        }

        public void setDrawableOnView(Drawable drawable) {
            SearchView searchView = viewRef.get();
            if (searchView == null) {
                return;
            }
            SearchViewSkinAdapters.setQueryBackground(searchView, drawable);
        }

        @Override
        public void onSuccess(Object drawable) {
            // The loaded object is cast to Drawable; a result of any other type would throw
            // ClassCastException.
            setDrawableOnView((Drawable) drawable);
        }
    }
}
