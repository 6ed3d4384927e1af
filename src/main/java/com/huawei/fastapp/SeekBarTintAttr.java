/*
 * Applies a skin color to a seek bar's thumb: apply asks ImageLoader for the value as a color
 * state list, and ApplyCallback sets it as the thumb tint once it has loaded.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AbsSeekBar;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler for the thumb tint of a seek bar (thumbTint).
 */
public class SeekBarTintAttr extends SkinAttr {
    static final class ApplyCallback extends EmptyCallback {
        /**
         * Held weakly, so a bar collected before loading ends is skipped.
         */
        private final WeakReference<AbsSeekBar> viewRef;

        private ApplyCallback(AbsSeekBar view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Object value) {
            AbsSeekBar view = viewRef.get();
            // Results of any other type are ignored.
            if (view != null && value instanceof ColorStateList) {
                view.setThumbTintList((ColorStateList) value);
            }
        }
    }

    public SeekBarTintAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof AbsSeekBar) {
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // A plain color is also requested as a color state list, so the callback's
                // ColorStateList check passes for both kinds.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ApplyCallback((AbsSeekBar) view)).load(immediate);
            }
        }
    }
}
