/*
 * Skin attribute that loads a drawable through ImageLoader and sets it as a SearchView's go icon;
 * the nested callback receives the loaded resource and applies it to the view only if the view
 * still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewDrawableAttr extends SkinAttr {
    public SearchViewDrawableAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean async) {
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            // Color values are also requested as a drawable by overwriting attrValue; other value
            // types, and views that are not SearchView, are ignored.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.load(view.getContext(), this, new SearchViewDrawableCallback(searchView)).setAsync(async);
            }
        }
    }

    static final class SearchViewDrawableCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the view alive; if the view has been
         * collected, the drawable is dropped.
         */
        private WeakReference<SearchView> viewRef;

        private SearchViewDrawableCallback(SearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object res) {
            applyDrawable((Drawable) res);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView view = viewRef.get();
            if (view != null) {
                SearchViewSkinAdapters.setGoIcon(view, drawable);
            }
        }
    }
}
