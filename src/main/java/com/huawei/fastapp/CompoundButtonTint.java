/*
 * A skin attribute that tints a CompoundButton from a color resource. apply accepts only
 * CompoundButton views whose value type is color or color_state_list. It sets attrValue and starts
 * an ImageLoader, and the loader's callback applies the loaded ColorStateList through
 * CompoundButtonSkinAdapter.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

public class CompoundButtonTint extends SkinAttr {
    public CompoundButtonTint() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean z) {
        if (view instanceof CompoundButton) {
            CompoundButton compoundButton = (CompoundButton) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both accepted type names leave attrValue as "color_state_list" before the load
                // starts.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new CompoundButtonTintCallback(compoundButton)).load(z);
            }
        }
    }

    static final class CompoundButtonTintCallback extends EmptyCallback {
        /**
         * A weak reference, so a pending load does not keep the button alive. If the button has
         * been collected, the result is dropped.
         */
        private WeakReference<CompoundButton> buttonRef;

        @Override
        public void onSuccess(Object obj) {
            // Relies on the loader passing a ColorStateList. Any other object type throws
            // ClassCastException here.
            applyColorStateList((ColorStateList) obj);
        }

        private CompoundButtonTintCallback(CompoundButton compoundButton) {
            this.buttonRef = new WeakReference<>(compoundButton);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            CompoundButton compoundButton = this.buttonRef.get();
            if (compoundButton != null) {
                CompoundButtonSkinAdapter.setButtonTint(compoundButton, colorStateList);
            }
        }
    }
}
