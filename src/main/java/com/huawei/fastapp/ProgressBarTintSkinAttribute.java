/*
 * Skin attribute that tints a ProgressBar's progress background with a color state list loaded
 * through ImageLoader. apply acts only on ProgressBar views whose value type is a color or a color
 * state list. The load result goes to a target that holds the bar weakly. If the bar has been
 * collected by the time the result arrives, the tint is skipped.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarTintSkinAttribute extends SkinAttr {
    public ProgressBarTintSkinAttribute() {
        this.attrId = 0;
    }

    static final class ColorStateListTarget extends EmptyCallback {
        private WeakReference<ProgressBar> barRef;

        private ColorStateListTarget(ProgressBar progressBar) {
            this.barRef = new WeakReference<>(progressBar);
        }

        public void setTint(ColorStateList list) {
            ProgressBar progressBar = this.barRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapters.setProgressBackgroundTint(progressBar, list);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The cast expects the loader to deliver a ColorStateList; a result of any other type
            // throws ClassCastException here.
            setTint((ColorStateList) obj);
        }
    }

    @Override
    public void apply(View view, boolean z) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                // The load is started with the flag passed to apply.
                ImageLoader.load(view.getContext(), this, new ColorStateListTarget(progressBar)).start(z);
            }
        }
    }
}
