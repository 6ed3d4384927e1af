/*
 * Applies a skin resource to a ProgressBar as its indeterminate drawable. The resource is loaded
 * through ImageLoader and delivered to a target that holds the bar only weakly. Only drawable and
 * color values are handled; other views and value types are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarSkinAttr extends SkinAttr {
    public ProgressBarSkinAttr() {
        this.attrId = 0;
    }

    static final class ProgressBarDrawableTarget extends EmptyCallback {
        private WeakReference<ProgressBar> progressBarRef;

        private ProgressBarDrawableTarget(ProgressBar progressBar) {
            this.progressBarRef = new WeakReference<>(progressBar);
        }

        /**
         * Does nothing if the bar was garbage-collected before loading finished, so a pending load
         * does not keep the view alive.
         */
        public void setDrawable(Drawable drawable) {
            ProgressBar progressBar = this.progressBarRef.get();
            if (progressBar != null) {
                progressBar.setIndeterminateDrawable(drawable);
            }

        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast without a check, so the loader must deliver a Drawable or null
            // here.
            this.setDrawable((Drawable) result);
        }
    }

    @Override
    public void apply(View view, boolean immediately) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ProgressBarDrawableTarget(progressBar)).load(immediately);
            }

        }
    }
}
