/*
 * A skin attribute for ProgressBar views. It loads the attribute's drawable asynchronously through
 * ImageLoader and, when the load succeeds, sets the result as the bar's progress drawable via
 * ProgressBarSkinAdapters; other view types are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarDrawableAttr extends SkinAttr {

    public ProgressBarDrawableAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean update) {
        if (!(view instanceof ProgressBar)) {
            return;
        }

        ProgressBar progressBar = (ProgressBar) view;
        // Only drawable or color values are applied, and any other type name leaves the bar
        // unchanged. attrValue is set to "drawable" before this attribute is passed to
        // ImageLoader.load.
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            this.attrValue = "drawable";
            ImageLoader.load(view.getContext(), this, new ProgressBarDrawableCallback(progressBar)).start(update);
        }
    }

    static final class ProgressBarDrawableCallback extends EmptyCallback {

        /**
         * A weak reference, so a pending load does not keep the bar alive. If the bar has been
         * collected when the result arrives, the result is dropped.
         */
        private WeakReference<ProgressBar> barView;

        private ProgressBarDrawableCallback(ProgressBar progressBar) {
            barView = new WeakReference<>(progressBar);
        }

        public void setBarDrawable(Drawable drawable) {
            ProgressBar progressBar = barView.get();

            if (progressBar != null) {
                ProgressBarSkinAdapters.setProgressDrawable(progressBar, drawable);
            }
        }

        @Override
        public void onSuccess(Object result) {
            setBarDrawable((Drawable) result);
        }
    }
}
