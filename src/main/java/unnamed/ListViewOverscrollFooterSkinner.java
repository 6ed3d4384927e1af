/*
 * Skins the overscroll footer of a ListView from a drawable or color resource. apply filters on
 * view type and resource type, then starts a ResFetchCall with a callback that installs the
 * fetched Drawable through setOverscrollFooter once the fetch succeeds.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ListViewOverscrollFooterSkinner extends SkinAttr {

    public ListViewOverscrollFooterSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // Other resource types are ignored and no fetch is made.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Forcing "drawable" lets a color resource arrive as a Drawable, matching the cast
                // in onSuccess.
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new ListViewOverscrollFooterCallback(listView)).complete(force);
            }
        }
    }

    static final class ListViewOverscrollFooterCallback extends EmptyCallback {
        /**
         * Weak reference; if the list is gone when the result arrives, nothing is set.
         */
        private WeakReference<ListView> viewRef;

        private ListViewOverscrollFooterCallback(ListView listView) {
            this.viewRef = new WeakReference<>(listView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ListView listView = this.viewRef.get();
            if (listView != null) {
                listView.setOverscrollFooter(drawable);
            }
        }
    }
}
