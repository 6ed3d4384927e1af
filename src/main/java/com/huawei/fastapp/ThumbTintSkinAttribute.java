/*
 * Skins a SwitchCompat's thumb tint. When the attribute's value type is color_state_list or color,
 * the value is loaded through ImageLoader, and ThumbTintCallback passes the result to
 * setThumbTintList. Views that are not a SwitchCompat, and other value types, are left unchanged.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;


import java.lang.ref.WeakReference;

public class ThumbTintSkinAttribute extends SkinAttr {
    static final class ThumbTintCallback extends EmptyCallback {
        /**
         * A weak reference, so a load still running does not keep the switch alive; once the
         * switch is collected, the tint is ignored.
         */
        private WeakReference<SwitchCompat> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            SwitchCompat switchCompat = this.viewRef.get();
            if (switchCompat != null) {
                switchCompat.setThumbTintList(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyTint((ColorStateList) obj);
        }

        private ThumbTintCallback(SwitchCompat switchCompat) {
            this.viewRef = new WeakReference<>(switchCompat);
        }
    }

    public ThumbTintSkinAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A color value also sets attrValue to "color_state_list", matching the
                // ColorStateList cast in onSuccess.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ThumbTintCallback(switchCompat)).load(immediate);
            }
        }
    }
}
