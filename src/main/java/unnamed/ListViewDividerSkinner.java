/*
 * Skins a ListView divider from a drawable or color resource. apply checks the view type and the
 * resource type, makes the fetch produce a Drawable and registers a callback. The callback sets
 * the result with setDivider if the list is still alive.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ListViewDividerSkinner extends SkinAttr {

    public ListViewDividerSkinner() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // Any other type name skips the fetch, and the list keeps its current divider.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Color resources are also fetched as a Drawable, so the cast in onSuccess
                // matches.
                this.attrValue = "drawable";
                ResFetchCall.create(view.getContext(), this, new ListViewDividerCallback(listView)).complete(force);
            }
        }
    }

    static final class ListViewDividerCallback extends EmptyCallback {
        /**
         * Weak, so a pending fetch does not hold the list; if it has been collected, the drawable
         * is dropped.
         */
        private WeakReference<ListView> viewRef;

        private ListViewDividerCallback(ListView listView) {
            this.viewRef = new WeakReference<>(listView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ListView listView = this.viewRef.get();
            if (listView != null) {
                listView.setDivider(drawable);
            }
        }
    }
}
