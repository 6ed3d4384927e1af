/*
 * Skin attribute that only acts on SearchView targets whose value type is drawable or color. It
 * loads the value through ImageLoader and sets the resulting Drawable as the view's voice icon.
 * The callback holds the view only weakly, so a pending load does not keep the view alive. If the
 * view has been collected by the time the result arrives, the result is dropped.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewSkinApplier extends SkinAttr {
    public SearchViewSkinApplier() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        // Other view types and other value types are ignored without any log.
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView)view;
            if ("drawable".equals(super.attrValueTypeName) || "color".equals(super.attrValueTypeName)) {
                // attrValue is overwritten with "drawable" before this attribute is passed to
                // ImageLoader, in both the drawable and color cases.
                super.attrValue = "drawable";
                ImageLoader.load(view.getContext(), this, new SearchViewSkinApplier.SearchViewDrawableCallback(searchView)).execute(force);
            }

        }
    }

    static final class SearchViewDrawableCallback extends EmptyCallback {
        private WeakReference<SearchView> view;

        private SearchViewDrawableCallback(SearchView searchView) {
            this.view = new WeakReference<>(searchView);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView searchView = this.view.get();
            if (searchView != null) {
                SearchViewSkinAdapters.setVoiceIcon(searchView, drawable);
            }

        }

        @Override
        public void onSuccess(Object result) {
            this.applyDrawable((Drawable)result);
        }
    }
}
