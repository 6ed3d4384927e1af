package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the submit area background of an AppCompat SearchView.
 */
public class SearchViewSubmitBackgroundSkinner extends SkinAttr {

    public SearchViewSubmitBackgroundSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            // A color resource is accepted too and fetched as a drawable, matching the cast in
            // onSuccess.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new SearchViewSubmitBackgroundSkinnerCallback(searchView)).complete(force);
            }
        }
    }

    static final class SearchViewSubmitBackgroundSkinnerCallback extends EmptyCallback {
        /**
         * Held weakly so the pending fetch never keeps the view alive; once it is collected, the
         * result is dropped.
         */
        private WeakReference<SearchView> viewRef;

        private SearchViewSubmitBackgroundSkinnerCallback(SearchView searchView) {
            this.viewRef = new WeakReference<>(searchView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            SearchView searchView = this.viewRef.get();
            if (searchView != null) {
                SearchViewIconAdapters.setSubmitBackground(searchView, drawable);
            }
        }
    }
}
