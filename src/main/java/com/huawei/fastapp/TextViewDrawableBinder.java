/*
 * Skin attribute that loads a drawable for a TextView and sets it as the start compound drawable.
 * apply starts an ImageLoader with a target that holds the view weakly, and a successful load
 * passes the drawable to TextViewSkinAdapter.setDrawableStart.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewDrawableBinder extends SkinAttr {
    public TextViewDrawableBinder() {
        this.attrId = 0;
    }

    static final class ViewDrawableTarget extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the view alive. If the view is gone when the
         * load ends, the drawable is dropped.
         */
        private WeakReference<TextView> viewRef;

        private ViewDrawableTarget(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinAdapter.setDrawableStart(textView, drawable);
            }
        }
    }

    @Override // com.huawei.fastapp.SkinAttr
    public void apply(View view, boolean z) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Only drawable and color values load, and both are marked "drawable" before loading.
            // Non-TextView views are skipped.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ViewDrawableTarget(textView)).load(z);
            }
        }
    }
}
