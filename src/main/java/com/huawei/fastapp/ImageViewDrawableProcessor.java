package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

/**
 * skin attribute handler that applies a loaded drawable to the view.
 */
public class ImageViewDrawableProcessor extends SkinAttr {
    /**
     * Default constructor
     */
    public ImageViewDrawableProcessor() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean useCallBack) {
        // Only SwitchCompat views with a drawable or color type name are handled; color values are also
        // loaded as drawables.
        if (view instanceof SwitchCompat) {
            SwitchCompat attrView = (SwitchCompat) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                ImageLoader.load(view.getContext(), this,
                    new DrawableCallback(attrView)).execute(useCallBack);
            }
        }
    }

    /**
     * Implements of target drawable
     */
    static final class DrawableCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the view alive; if the view is gone, the
         * drawable is dropped.
         */
        private WeakReference<SwitchCompat> targetView;

        private DrawableCallback(SwitchCompat target) {
            this.targetView = new WeakReference<>(target);
        }

        /**
         * Apply drawable
         *
         * @param drawable Drawable
         */
        public void applyDrawable(Drawable drawable) {
            SwitchCompat target = this.targetView.get();
            if (target != null) {
                SeekBarSkinAdapter.applyThumbDrawable(target, drawable);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            this.applyDrawable((Drawable) obj);
        }
    }
}
