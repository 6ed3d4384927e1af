/*
 * Skin attribute for SearchView. It loads a drawable through ImageLoader and, on success, sets it
 * as the search hint icon through SearchViewSkinAdapters.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewSkin extends SkinAttr {

    {
        // Instance initializer that sets attrId to 0 for every instance.
        attrId = 0;
    }

    @Override
    public void apply(View target, boolean isSkinUsing) {
        if (target instanceof SearchView) {
            SearchView searchView = (SearchView) target;
            if ("drawable".equals(attrValueTypeName) ||
                "color".equals(attrValueTypeName)) {
                // Both drawable and color types are loaded as a drawable, which the callback's
                // Drawable cast relies on.
                this.attrValue = "drawable";
                ImageLoader.create(target.getContext(),
                    this, new SearchViewDrawableCallback(searchView)).load(isSkinUsing);
            }
        }
    }

    static final class SearchViewDrawableCallback extends EmptyCallback {
        /**
         * A weak reference keeps a pending load from holding the SearchView, and applyDrawable
         * does nothing once the view has been collected.
         */
        private WeakReference<SearchView> viewRef;

        private SearchViewDrawableCallback(SearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object object) {
            Drawable drawable = (Drawable) object;
            applyDrawable(drawable);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView view = viewRef.get();
            if (view != null) {
                SearchViewSkinAdapters.setSearchHintIcon(view, drawable);
            }
        }
    }
}
