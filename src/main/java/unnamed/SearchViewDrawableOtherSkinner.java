/*
 * Skins the search hint icon of an AppCompat SearchView from a drawable or color resource. apply
 * checks the view type and the resource type, switches attrValue to drawable and starts a
 * ResFetchCall. The callback then passes the Drawable to SearchViewIconAdapters.setSearchHintIcon
 * if the view is still alive.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class SearchViewDrawableOtherSkinner extends SkinAttr {

    public SearchViewDrawableOtherSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            // Any other type name skips the fetch and the icon stays unchanged.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Color resources are fetched as a Drawable too, which the cast in onSuccess
                // relies on.
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new SearchViewDrawableOtherCallback(searchView)).complete(force);
            }
        }
    }

    static final class SearchViewDrawableOtherCallback extends EmptyCallback {
        /**
         * Weak reference; if the view has been collected by the time of success, nothing is
         * applied.
         */
        private WeakReference<SearchView> viewRef;

        private SearchViewDrawableOtherCallback(SearchView searchView) {
            this.viewRef = new WeakReference<>(searchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView searchView = this.viewRef.get();
            if (searchView != null) {
                SearchViewIconAdapters.setSearchHintIcon(searchView, drawable);
            }
        }
    }
}
