/*
 * Skins the item text color of a BottomNavigationView. apply only acts on that view type and on a
 * value type name of "color_state_list" or "color". It sets attrValue to "color_state_list" and
 * starts a ResFetchCall with a TextColorCallback that holds the view. On success the callback
 * casts the result to a ColorStateList and passes it to setItemTextColor, unless the view has
 * already been collected.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class BottomNavigationTextColor extends SkinAttr {
    static final class TextColorCallback extends EmptyCallback {
        /**
         * Weak so that a pending fetch does not keep the view alive; get() returns null once the
         * view is collected, and the result is then dropped.
         */
        private WeakReference<BottomNavigationView> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            BottomNavigationView bottomNavigationView = this.viewRef.get();
            if (bottomNavigationView != null) {
                bottomNavigationView.setItemTextColor(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A result that is not a ColorStateList throws ClassCastException here.
            applyTint((ColorStateList) obj);
        }

        private TextColorCallback(BottomNavigationView bottomNavigationView) {
            this.viewRef = new WeakReference<>(bottomNavigationView);
        }
    }

    public BottomNavigationTextColor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof BottomNavigationView) {
            BottomNavigationView bottomNavigationView = (BottomNavigationView) view;
            // Any other type name, or a null one, leaves the view alone and fetches nothing.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetchCall.create(view.getContext(), this, new TextColorCallback(bottomNavigationView)).complete(immediate);
            }
        }
    }
}
