/*
 * Skins the bottom compound drawable of a TextView. apply asks ImageLoader to load this attribute,
 * and the callback hands the Drawable to TextViewSkinAdapter.setDrawableBottom. Views that are not
 * TextViews, and value types other than drawable or color, are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewDrawableBottomAttr extends SkinAttr {
    static final class TextDrawableCallback extends EmptyCallback {
        /**
         * Held weakly; once the TextView is collected, the result is dropped.
         */
        private WeakReference<TextView> viewRef;

        private TextDrawableCallback(TextView textView) {
            viewRef = new WeakReference<>(textView);
        }

        public void applyDrawable(Drawable drawable) {
            TextView textView = viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableBottom(textView, drawable);
            }
        }

        @Override
        public void onSuccess(Object param) {
            applyDrawable((Drawable) param);
        }
    }

    public TextViewDrawableBottomAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isSkinInitialize) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("drawable".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                // Color values are loaded as drawables too, since onSuccess casts the result to
                // Drawable.
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new TextDrawableCallback(textView))
                        .load(isSkinInitialize);
            }
        }
    }
}
