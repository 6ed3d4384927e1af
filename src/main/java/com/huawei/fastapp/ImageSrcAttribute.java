/*
 * Applies a skin's drawable or color to an ImageView's image by having ImageLoader fetch it, at
 * once when force is true or through the dispatcher otherwise; the callback holds the view weakly
 * and sets the fetched drawable only if the view is still alive.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;


import java.lang.ref.WeakReference;

public class ImageSrcAttribute extends SkinAttr {

    public ImageSrcAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Both drawable and color references are fetched with attrValue "drawable", and
                // the callback casts its result to Drawable.
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new ImageViewDrawableCallback(imageView)).load(force);
            }
        }
    }

    static final class ImageViewDrawableCallback extends EmptyCallback {
        private WeakReference<ImageView> viewRef;

        private ImageViewDrawableCallback(ImageView imageView) {
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            // Null once the view is collected, and the result is then dropped.
            ImageView imageView = this.viewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
