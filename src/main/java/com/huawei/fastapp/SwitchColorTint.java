/*
 * A skin attribute that tints a Switch from a color resource. apply accepts only Switch views with
 * a color or color_state_list value type and starts an ImageLoader. When the load succeeds, the
 * callback passes the ColorStateList to DrawableStateUtils.applyTint.
 */
package com.huawei.fastapp;

import app.common.DrawableStateUtils;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

public class SwitchColorTint extends SkinAttr {
    public SwitchColorTint() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean z) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Either accepted type name leads to a request for a color state list.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new SwitchColorTintCallback(switchView)).load(z);
            }
        }
    }

    static final class SwitchColorTintCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the switch alive. The tint is skipped if the
         * switch has already been collected.
         */
        private WeakReference<Switch> switchRef;

        @Override
        public void onSuccess(Object obj) {
            // Assumes the loaded object is a ColorStateList. Any other type makes the cast throw.
            applyColorStateList((ColorStateList) obj);
        }

        private SwitchColorTintCallback(Switch switchView) {
            this.switchRef = new WeakReference<>(switchView);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            Switch switchView = this.switchRef.get();
            if (switchView != null) {
                DrawableStateUtils.applyTint(switchView, colorStateList);
            }
        }
    }
}
