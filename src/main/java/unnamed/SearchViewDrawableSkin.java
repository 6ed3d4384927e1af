/*
 * Applies a drawable or color resource value to a framework SearchView. apply checks the view
 * class and the value type, then requests the value as "drawable". The weakly held callback casts
 * the result to Drawable and forwards it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import com.huawei.fastapp.SearchViewSkinAdapters;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Works on the framework android.widget.SearchView and hands the fetched drawable to
 * SearchViewSkinAdapters.setGoIcon (registered for goIcon).
 */
public class SearchViewDrawableSkin extends SkinAttr {

    public SearchViewDrawableSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof SearchView)) return;
        SearchView searchView = (SearchView)view;
        // Other value types fall through and start no fetch.
        if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
            this.attrValue = "drawable";
            ResFetchCall.create(view.getContext(), this, new SearchViewDrawableCallback(searchView)).complete(immediate);
        }
    }

    /**
     * Holds the SearchView weakly, so a pending fetch does not keep it alive.
     */
    static final class SearchViewDrawableCallback extends EmptyCallback {
        private WeakReference<SearchView> searchViewRef;

        private SearchViewDrawableCallback(SearchView searchView) {
            searchViewRef = new WeakReference<>(searchView);
        }

        @Override
        public void onSuccess(Object result) {
            applySearchViewBackground((Drawable) result);
        }

        /**
         * The drawable goes to the go-icon adapter call below, not to setBackground. Nothing
         * happens if the SearchView has been collected.
         */
        public void applySearchViewBackground(Drawable drawable) {
            SearchView searchView = searchViewRef.get();
            if (searchView != null) {
                SearchViewSkinAdapters.setGoIcon(searchView, drawable);
            }
        }
    }

}
