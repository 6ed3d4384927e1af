/*
 * Skins the end compound drawable of a TextView. apply loads this attribute through ImageLoader,
 * and the nested callback passes the resulting Drawable to TextViewSkinAdapter.setDrawableEnd.
 * Only TextViews with a drawable or color value are handled.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;

public class TextViewDrawableEndAttr extends SkinAttr {

    public TextViewDrawableEndAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both accepted types are loaded as "drawable" to fit the Drawable cast in
                // onSuccess.
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new TextViewDrawableOtherCallback(textView)).load(force);
            }
        }
    }

    static final class TextViewDrawableOtherCallback extends EmptyCallback {
        private WeakReference<TextView> viewRef;

        private TextViewDrawableOtherCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            // Null when the view was collected before the load finished; the drawable is then
            // dropped.
            if (textView != null) {
                TextViewSkinAdapter.setDrawableEnd(textView, drawable);
            }
        }
    }
}
