/*
 * A skin attribute that tints an ImageView. apply asks ImageLoader for a color state list for this
 * attribute. The callback holds the view only weakly and passes the loaded list to
 * ImageViewSkinMethods.applyTint if the view still exists.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewColorStateSkinHandler extends SkinAttr {

    static final class ImageViewColorStateCallback extends EmptyCallback {
        private WeakReference<ImageView> viewRef;

        private ImageViewColorStateCallback(ImageView view) {
            // The weak reference means a pending load does not keep the view alive. If the view
            // has been collected, the result is dropped.
            viewRef = new WeakReference(view);
        }

        public void applyColorStateList(ColorStateList colorStateList) {
            ImageView view = viewRef.get();
            if (view != null) {
                ImageViewSkinMethods.applyTint(view, colorStateList);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The cast assumes the loader delivers a ColorStateList, which matches the
            // "color_state_list" value that apply sets.
            applyColorStateList((ColorStateList) obj);
        }
    }

    public ImageViewColorStateSkinHandler() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isCacheable) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // Only "color" and "color_state_list" value types are handled; any other type returns
            // without starting a load.
            if (!"color_state_list".equals(this.attrValueTypeName) && !"color".equals(this.attrValueTypeName)) {
                return;
            }
            // Set before ImageLoader.with receives this attribute, so both plain colors and color
            // state lists are requested as a color state list.
            this.attrValue = "color_state_list";
            ImageLoader.with(view.getContext(), this, new ImageViewColorStateCallback(imageView)).setCacheable(isCacheable);
        }
    }
}
