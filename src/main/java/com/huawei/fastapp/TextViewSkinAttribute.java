/*
 * Skin attribute for text views: for a drawable or color value type it starts an image load and
 * passes the result to TextViewSkinAdapter.setDrawableRight. The callback keeps the view through a
 * weak reference and drops the result if the view was collected first.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * TextView 的属性信息
 */
public class TextViewSkinAttribute extends SkinAttr {
    public TextViewSkinAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isAccAsyn) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        // Other value types leave the view unchanged; attrValue is overwritten with "drawable"
        // before the loader receives this attribute.
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new TextViewDrawableCallback(textView))
                .load(isAccAsyn);
        }
    }

    /**
     * 设置TextView DrawableRight属性
     */
    static final class TextViewDrawableCallback extends EmptyCallback {
        private WeakReference<TextView> viewRef;

        private TextViewDrawableCallback(TextView textView) {
            viewRef = new WeakReference<TextView>(textView);
        }

        public void setDrawableOnView(Drawable drawable) {
            TextView textView = viewRef.get();
            if (textView == null) {
                return;
            }
            TextViewSkinAdapter.setDrawableRight(textView, drawable);
        }

        @Override
        public void onSuccess(Object drawable) {
            // The loaded object is cast to Drawable; a result of any other type would throw
            // ClassCastException.
            setDrawableOnView((Drawable) drawable);
        }
    }
}
