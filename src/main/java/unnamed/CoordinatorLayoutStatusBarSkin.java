/*
 * Sets a CoordinatorLayout's status bar background from a drawable or color resource value. apply
 * filters by view class and value type, forces the fetch type to "drawable" and starts a
 * ResFetchCall. On success the callback passes the Drawable to setStatusBarBackground.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class CoordinatorLayoutStatusBarSkin extends SkinAttr {

    public CoordinatorLayoutStatusBarSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof CoordinatorLayout)) return;
        CoordinatorLayout layout = (CoordinatorLayout)view;
        if (!"drawable".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;

        // Any value type other than drawable or color returns above, so no fetch is started for
        // it.
        this.attrValue = "drawable";
        ResFetchCall.create(view.getContext(), this, new CoordinatorStatusBarCallback(layout)).complete(immediate);
    }

    static final class CoordinatorStatusBarCallback extends EmptyCallback {
        /**
         * Weak, so a pending fetch does not keep the layout alive. If the layout has been
         * collected by the time onSuccess runs, nothing is set.
         */
        private WeakReference<CoordinatorLayout> layoutRef;
        
        private CoordinatorStatusBarCallback(CoordinatorLayout coordinatorLayout) {
            layoutRef = new WeakReference<>(coordinatorLayout);
        }

        @Override
        public void onSuccess(Object result) {
            applyStatusBarBackground((Drawable) result);
        }

        public void applyStatusBarBackground(Drawable statusBarBackground) {
            CoordinatorLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setStatusBarBackground(statusBarBackground);
            }
        }
    }

}
