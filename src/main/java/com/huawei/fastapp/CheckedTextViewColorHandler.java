/*
 * Tints the check mark of a CheckedTextView when a skin attribute holds a color or a color state
 * list. The value is loaded through ImageLoader and applied in ColorStateListCallback. The
 * callback keeps only a weak reference, so a view collected before loading finishes is skipped.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckedTextView;

import java.lang.ref.WeakReference;

/**
 * CheckedTextView color list
 */
public class CheckedTextViewColorHandler extends SkinAttr {
    public CheckedTextViewColorHandler() {
        this.attrId = 0;
    }

    static final class ColorStateListCallback extends EmptyCallback {
        private WeakReference<CheckedTextView> viewRef;

        private ColorStateListCallback(CheckedTextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * apply color state list to CheckedTextView
         * @param colorStateList color state list
         */
        public void applyColorStateList(ColorStateList colorStateList) {
            CheckedTextView view = this.viewRef.get();
            if (view != null) {
                view.setCheckMarkTintList(colorStateList);
            }
        }

        @Override
        public void onSuccess(Object colorStateList) {
            // The result is cast without a check, so a value of another type throws
            // ClassCastException.
            applyColorStateList((ColorStateList) colorStateList);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(View view, boolean z) {
        if (view instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            if ("color_state_list".equals(this.attrValueTypeName)
                    || "color".equals(this.attrValueTypeName)) {
                // Both accepted type names are loaded as "color_state_list", so a plain color also
                // arrives as a ColorStateList.
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this,
                            new ColorStateListCallback(checkedTextView)).load(z);
            }
        }
    }
}
