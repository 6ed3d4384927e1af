package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skins the group indicator of an ExpandableListView.
 */
public class ExpandableListViewDrawableSkinner extends SkinAttr {

    public ExpandableListViewDrawableSkinner() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) view;
            // Color resources are accepted too; skinType is forced to drawable because onSuccess
            // casts the fetched result to Drawable.
            if ("drawable".equals(this.resType) || "color".equals(this.resType)) {
                this.skinType = "drawable";
                ResFetchCall.create(view.getContext(), this, new ExpandableListViewDrawableCallback(expandableListView)).complete(force);
            }
        }
    }

    static final class ExpandableListViewDrawableCallback extends EmptyCallback {
        /**
         * Held weakly so the fetch callback never keeps the list alive; if the list is collected
         * first, the result is dropped.
         */
        private WeakReference<ExpandableListView> viewRef;

        private ExpandableListViewDrawableCallback(ExpandableListView expandableListView) {
            this.viewRef = new WeakReference<>(expandableListView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            ExpandableListView expandableListView = this.viewRef.get();
            if (expandableListView != null) {
                expandableListView.setGroupIndicator(drawable);
            }
        }
    }
}
