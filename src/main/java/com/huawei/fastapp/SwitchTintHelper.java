/*
 * A skin attribute that tints a Switch: apply loads a color state list through ImageLoader, and a
 * TintCallback applies it to the switch when the load succeeds.
 */
package com.huawei.fastapp;

import app.common.DrawableStateUtils;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

public class SwitchTintHelper extends SkinAttr {

    public SwitchTintHelper() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // Only color and color-state-list values are handled, and both are loaded as a color
            // state list.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new TintCallback(switchView)).load(force);
            }
        }
    }

    static final class TintCallback extends EmptyCallback {

        /**
         * Held weakly so that a pending load does not keep the switch reachable; if the switch has
         * been collected, the tint is skipped.
         */
        private WeakReference<Switch> switchRef;

        private TintCallback(Switch switchView) {
            this.switchRef = new WeakReference<>(switchView);
        }

        public void setTintList(ColorStateList colorStateList) {
            Switch switchView = this.switchRef.get();
            if (switchView != null) {
                DrawableStateUtils.applyTintList(switchView, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // Expects the loaded value to be a ColorStateList.
            setTintList((ColorStateList) obj);
        }
    }
}
