/*
 * Skins the top compound drawable of a TextView. When the attribute's value type is drawable or
 * color, the resource is loaded through ImageLoader, and DrawableTopCallback sets the result
 * through TextViewSkinAdapter. Any other view or value type is left unchanged.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;

public class TextViewDrawableTopAttr extends SkinAttr {
    static final class DrawableTopCallback extends EmptyCallback {
        /**
         * Held weakly so that a pending load does not keep the view alive; if the view is
         * collected first, the loaded drawable is dropped.
         */
        private WeakReference<TextView> viewRef;

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableTop(textView, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        private DrawableTopCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }
    }

    public TextViewDrawableTopAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean immediate) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both accepted types set attrValue to "drawable", matching the Drawable cast in
                // onSuccess.
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new DrawableTopCallback(textView)).load(immediate);
            }
        }
    }
}
