package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Works on the framework android.widget.SearchView, not the AppCompat one. It passes the drawable
 * to SearchViewBackgroundHelper.applyIcon.
 */
public class SearchViewBackgroundSkin extends SkinAttr {

    public SearchViewBackgroundSkin() {
        this.type = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof SearchView)) return;
        SearchView searchView = (SearchView)view;
        if ("drawable".equals(this.valueType) || "color".equals(this.valueType)) {
            // Color values are fetched as a drawable as well, so onSuccess always casts to
            // Drawable.
            this.fetchType = "drawable";
            ResFetchCall.create(view.getContext(), this, new SearchViewIconCallback(searchView)).complete(immediate);
        }
    }

    static final class SearchViewIconCallback extends EmptyCallback {
        /**
         * Held weakly, so a collected SearchView drops the result.
         */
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
            if (searchView != null) {
                SearchViewBackgroundHelper.applyIcon(searchView, drawable);
            }
        }
    }

}
