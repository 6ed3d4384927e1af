/*
 * Sets a CollapsingToolbarLayout's content scrim from a skin attribute: apply passes drawable or
 * color values to ImageLoader with a BackgroundTarget, and that target's onSuccess sets the loaded
 * Drawable on the layout.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.ref.WeakReference;

/**
 * 为CollapsingToolbarLayout设置contentScrim背景
 *
 */
public class AppBarBackgroundHelper extends SkinAttr {
    public AppBarBackgroundHelper() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean onlyChanged) {
        if (view instanceof CollapsingToolbarLayout) {
            CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                // Color values are loaded as drawables too; other value types and other view
                // classes are ignored.
                attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new
                        BackgroundTarget(toolbarLayout)).load(onlyChanged);
            }
        }
    }

    static final class BackgroundTarget extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the layout alive; once the layout is
         * collected, the result is dropped.
         */
        private WeakReference<CollapsingToolbarLayout> targetView;

        private BackgroundTarget(CollapsingToolbarLayout toolbarLayout) {
            targetView = new WeakReference<>(toolbarLayout);
        }

        public void setBackground(Drawable background) {
            CollapsingToolbarLayout toolbarLayout = targetView.get();
            if (toolbarLayout != null) {
                toolbarLayout.setContentScrim(background);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // Expects the loader to deliver a Drawable.
            this.setBackground((Drawable) result);
        }
    }
}
