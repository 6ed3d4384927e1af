/*
 * Skin attribute that reloads the image of an AppCompatImageView when its value type is a drawable
 * or a color resource. The loaded result is handed to a callback that sets it on the view.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

public class ImageViewSkinAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean weakRef) {
        // Views of any other type are ignored, and no load is started.
        if (!(view instanceof AppCompatImageView)) {
            return;
        }
        AppCompatImageView imageView = (AppCompatImageView) view;
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            // The value is overwritten with "drawable" before the loader is given this attribute,
            // even when the type name was "color".
            this.attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new DrawableCallback(imageView)).load(weakRef);
        }
    }

    /**
     * Holds the view only weakly, so a pending load does not keep it from being collected. If it
     * has been collected, the loaded drawable is dropped.
     */
    static final class DrawableCallback extends EmptyCallback {
        private WeakReference<AppCompatImageView> imageViewRef;

        private DrawableCallback(AppCompatImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        public void setDrawable(Drawable drawable) {
            AppCompatImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        @Override
        public void onSuccess(Object object) {
            // The loader's result must be a Drawable; any other type fails the cast with a
            // ClassCastException.
            setDrawable((Drawable) object);
        }
    }

    public ImageViewSkinAttr() {
        attrId = 0;
    }
}
