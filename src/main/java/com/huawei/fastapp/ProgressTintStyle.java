/*
 * Applies a skin's progress tint to a ProgressBar. apply acts only on a ProgressBar whose
 * attribute type is a color or a color state list, and loads the value through ImageLoader. The
 * callback then hands the loaded ColorStateList to ProgressBarSkinAdapter. The callback holds the
 * bar weakly, so a pending load does not keep the view alive.
 */
package com.huawei.fastapp;

import unnamed.ProgressBarSkinAdapter;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;


import java.lang.ref.WeakReference;

public class ProgressTintStyle extends SkinAttr {
    static final class ProgressTintCallback extends EmptyCallback {
        private WeakReference<ProgressBar> viewRef;

        public void applyTint(ColorStateList colorStateList) {
            // The bar may have been collected before the load answers; then nothing is tinted.
            ProgressBar progressBar = this.viewRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapter.applyProgressTint(progressBar, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The loader must deliver a ColorStateList; any other type throws ClassCastException
            // here.
            applyTint((ColorStateList) obj);
        }

        private ProgressTintCallback(ProgressBar progressBar) {
            this.viewRef = new WeakReference<>(progressBar);
        }
    }

    public ProgressTintStyle() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ProgressTintCallback(progressBar)).load(immediate);
            }
        }
    }
}
