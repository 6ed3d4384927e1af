/*
 * Skins the search icon of an AppCompat SearchView from a drawable or color resource. apply checks
 * the view and resource types and starts a ResFetchCall with a callback. When the fetch succeeds,
 * the callback passes the fetched Drawable to SearchViewIconAdapters.setSearchIcon, unless the
 * view has been collected in the meantime.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class SearchViewDrawableThirdSkinner extends SkinAttr {

    public SearchViewDrawableThirdSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            // Color resources are accepted too; attrValue is forced to drawable to match the
            // Drawable cast in onSuccess.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                // The force flag goes through unchanged to complete.
                ResFetchCall.create(view.getContext(), this, new SearchViewDrawableThirdCallback(searchView)).complete(force);
            }
        }
    }

    static final class SearchViewDrawableThirdCallback extends EmptyCallback {
        /**
         * Weak, so the pending callback does not hold the SearchView in memory.
         */
        private WeakReference<SearchView> viewRef;

        private SearchViewDrawableThirdCallback(SearchView searchView) {
            this.viewRef = new WeakReference<>(searchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView searchView = this.viewRef.get();
            // If the view is gone, the drawable is discarded without error.
            if (searchView != null) {
                SearchViewIconAdapters.setSearchIcon(searchView, drawable);
            }
        }
    }
}
