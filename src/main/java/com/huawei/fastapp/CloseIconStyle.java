/*
 * Skin attribute that restyles a SearchView's close icon. For drawable or color values it loads
 * the icon through ImageLoader, and the callback hands the result to SearchViewBackgroundHelper.
 * The callback holds the view weakly, so a view that is gone before loading ends is skipped.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;


import java.lang.ref.WeakReference;

public class CloseIconStyle extends SkinAttr {

    public CloseIconStyle() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof SearchView)) return;
        SearchView searchView = (SearchView)view;
        if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
            // attrValue is set to "drawable" before the load, whether the value type was drawable
            // or color.
            this.attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new SearchViewIconCallback(searchView)).load(immediate);
        }
    }

    static final class SearchViewIconCallback extends EmptyCallback {
        private WeakReference<SearchView> searchViewRef;

        private SearchViewIconCallback(SearchView searchView) {
            searchViewRef = new WeakReference<>(searchView);
        }

        @Override
        public void onSuccess(Object result) {
            applySearchViewDrawable((Drawable) result);
        }

        public void applySearchViewDrawable(Drawable drawable) {
            SearchView searchView = searchViewRef.get();
            // Null once the view has been collected; the loaded icon is then dropped.
            if (searchView != null) {
                SearchViewBackgroundHelper.applyIcon(searchView, drawable);
            }
        }
    }

}
