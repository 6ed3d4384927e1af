/*
 * Applies a background tint to any View from a color or color-state-list resource value. Both
 * types are fetched as "color_state_list". The weakly held callback passes the ColorStateList to
 * ViewSkinAdapters.setBackgroundTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class ViewTintSkin extends SkinAttr {

    public ViewTintSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof View)) return;
        View v = (View)view;
        if (!"color_state_list".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;

        this.attrValue = "color_state_list";
        ResFetchCall.create(view.getContext(), this, new ViewTintCallback(v)).complete(immediate);
    }

    static final class ViewTintCallback extends EmptyCallback {
        private WeakReference<View> viewRef;

        private ViewTintCallback(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object result) {
            // A result that is not a ColorStateList throws ClassCastException here. A view
            // collected before the fetch completes gets no tint.
            applyViewTint((ColorStateList) result);
        }

        public void applyViewTint(ColorStateList tint) {
            View v = viewRef.get();
            if (v != null) {
                ViewSkinAdapters.setBackgroundTint(v, tint);
            }
        }
    }

}
