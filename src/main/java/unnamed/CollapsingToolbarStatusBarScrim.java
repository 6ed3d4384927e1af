package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

/**
 * Skin attribute for the status bar scrim of a CollapsingToolbarLayout. Other view types are
 * ignored.
 */
public class CollapsingToolbarStatusBarScrim extends SkinAttr {
    static final class StatusBarScrimCallback extends EmptyCallback {
        /**
         * Held weakly so a fetch that is still pending does not keep the layout alive. If the
         * layout was collected, the drawable is dropped.
         */
        private WeakReference<CollapsingToolbarLayout> viewRef;

        public void applyDrawable(Drawable drawable) {
            CollapsingToolbarLayout collapsingToolbarLayout = this.viewRef.get();
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setStatusBarScrim(drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        private StatusBarScrimCallback(CollapsingToolbarLayout collapsingToolbarLayout) {
            this.viewRef = new WeakReference<>(collapsingToolbarLayout);
        }
    }

    public CollapsingToolbarStatusBarScrim() {
        this.mode = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof CollapsingToolbarLayout) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view;
            // Both drawable and color entries are fetched as a drawable, because onSuccess casts
            // its result to Drawable. Other entry types fetch nothing.
            if ("drawable".equals(this.entryType) || "color".equals(this.entryType)) {
                this.fetchType = "drawable";
                ResFetchCall.create(view.getContext(), this, new StatusBarScrimCallback(collapsingToolbarLayout)).complete(immediate);
            }
        }
    }
}
