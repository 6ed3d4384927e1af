/*
 * Sets a FloatingActionButton's ripple color from a color resource value. Only "color" values pass
 * the type check, and the fetched result goes through a weakly held callback to setRippleColor.
 */
package unnamed;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.skinner.attr.SkinAttr;
import com.huawei.skinner.fetcher.EmptyCallback;
import com.huawei.skinner.fetcher.ResFetchCall;

import java.lang.ref.WeakReference;

public class FabRippleColorSkin extends SkinAttr {

    public FabRippleColorSkin() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof FloatingActionButton)) return;
        FloatingActionButton fab = (FloatingActionButton)view;
        if (!"color".equals(this.attrValueTypeName)) return;

        this.attrValue = "color";
        ResFetchCall.create(view.getContext(), this, new FabRippleColorCallback(fab)).complete(immediate);
    }

    static final class FabRippleColorCallback extends EmptyCallback {
        private WeakReference<FloatingActionButton> buttonRef;

        private FabRippleColorCallback(FloatingActionButton button) {
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast to Integer and unboxed into the int overload of setRippleColor. A
            // null or non-Integer result therefore throws.
            applyRippleColor((Integer) result);
        }

        public void applyRippleColor(Integer rippleColor) {
            FloatingActionButton floatingActionButton = buttonRef.get();
            // A button collected before the fetch finishes is skipped.
            if (floatingActionButton != null) {
                floatingActionButton.setRippleColor(rippleColor);
            }
        }
    }

}
