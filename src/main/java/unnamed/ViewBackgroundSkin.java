/*
 * Skins any View's background from a drawable or color resource value. Both types are fetched
 * under "drawable", and the resulting Drawable goes to ViewSkinAdapters.setBackground, which
 * applies the theme-tag and stored-tint rules.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ViewBackgroundSkin extends SkinAttr {

    public ViewBackgroundSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        // For a non-null view this test always passes; it returns early only when view is null.
        if (!(view instanceof View)) return;
        View v = (View)view;
        if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
            this.attrValue = "drawable";
            ResFetchCall.create(view.getContext(), this, new ViewBackgroundCallback(v)).complete(immediate);
        }
    }

    static final class ViewBackgroundCallback extends EmptyCallback {
        private WeakReference<View> viewRef;

        private ViewBackgroundCallback(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object result) {
            applyBackground((Drawable) result);
        }

        public void applyBackground(Drawable background) {
            View v = viewRef.get();
            if (v != null) {
                // Going through the adapter means a tint stored on the view is reapplied to the
                // new background.
                ViewSkinAdapters.setBackground(v, background);
            }
        }
    }

}
