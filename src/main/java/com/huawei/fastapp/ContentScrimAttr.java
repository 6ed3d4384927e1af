/*
 * Applies a skin resource as the content scrim of a CollapsingToolbarLayout. apply acts only on
 * drawable or color values: it starts an ImageLoader load of this attribute and hands the result
 * to ContentScrimCallback, which sets it on the layout. The callback does nothing if the layout is
 * gone by then.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.ref.WeakReference;

public class ContentScrimAttr extends SkinAttr {
    static final class ContentScrimCallback extends EmptyCallback {
        /**
         * Held weakly so that a pending load does not keep the layout alive; once the reference is
         * cleared, the loaded drawable is dropped.
         */
        private WeakReference<CollapsingToolbarLayout> viewRef;

        public void applyDrawable(Drawable drawable) {
            CollapsingToolbarLayout collapsingToolbarLayout = this.viewRef.get();
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setContentScrim(drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        private ContentScrimCallback(CollapsingToolbarLayout collapsingToolbarLayout) {
            this.viewRef = new WeakReference<>(collapsingToolbarLayout);
        }
    }

    public ContentScrimAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof CollapsingToolbarLayout) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view;
            // Views that are not a CollapsingToolbarLayout, and values of any other type, are left
            // unchanged.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ContentScrimCallback(collapsingToolbarLayout)).load(immediate);
            }
        }
    }
}
