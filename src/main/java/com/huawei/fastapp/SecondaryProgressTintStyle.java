/*
 * Skin attribute that tints a ProgressBar's secondary progress. apply accepts only progress bars
 * whose value type is color or color_state_list and loads the color through ImageLoader. The
 * callback then applies the loaded ColorStateList to the bar if it still exists.
 */
package com.huawei.fastapp;

import unnamed.ProgressBarSkinAdapter;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;


import java.lang.ref.WeakReference;

public class SecondaryProgressTintStyle extends SkinAttr {

    public SecondaryProgressTintStyle() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (!(view instanceof ProgressBar)) return;
        ProgressBar bar = (ProgressBar)view;
        if (!"color_state_list".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) return;

        // Both accepted types are loaded as a color state list, which matches the ColorStateList
        // cast in onSuccess.
        this.attrValue = "color_state_list";
        ImageLoader.create(view.getContext(), this, new ProgressBarTintCallback(bar)).load(immediate);
    }

    static final class ProgressBarTintCallback extends EmptyCallback {
        /**
         * The bar is held weakly, so a pending load does not keep the view alive. If the bar is
         * collected first, the tint is skipped.
         */
        private WeakReference<ProgressBar> barRef;
        
        private ProgressBarTintCallback(ProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void onSuccess(Object result) {
            applyProgressTint((ColorStateList) result);
        }

        public void applyProgressTint(ColorStateList progressTint) {
            ProgressBar progressBar = barRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapter.applySecondaryProgressTint(progressBar, progressTint);
            }
        }
    }

}
