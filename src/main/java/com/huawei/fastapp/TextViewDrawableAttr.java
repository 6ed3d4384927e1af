/*
 * Skin attribute that places a skin drawable on the left of a TextView. apply accepts drawable or
 * color value types on TextView instances and loads through ImageLoader.load with the caller's
 * async flag. A weakly held callback passes the Drawable to TextViewSkinAdapter.setDrawableLeft.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewDrawableAttr extends SkinAttr {
    public TextViewDrawableAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean async) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Color values are requested as a drawable too, so attrValue is set to "drawable" in
            // both cases.
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                // 使用 ImageLoader.load（..）方法加载资源
                ImageLoader.load(view.getContext(), this, new DrawableCallback(textView)).setAsync(async);
            }
        }
    }

    static final class DrawableCallback extends EmptyCallback {
        /**
         * Weak reference, so the TextView can be collected while a load is pending; the result is
         * then ignored.
         */
        private WeakReference<TextView> viewRef;

        private DrawableCallback(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        public void applyDrawable(Drawable drawable) {
            TextView view = viewRef.get();
            if (view != null) {
                TextViewSkinAdapter.setDrawableLeft(view, drawable);
            }
        }

        @Override
        public void onSuccess(Object res) {
            applyDrawable((Drawable) res);
        }
    }
}
