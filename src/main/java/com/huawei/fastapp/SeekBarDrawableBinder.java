/*
 * Skin attribute that loads a drawable for an AbsSeekBar and sets it as the thumb. apply starts an
 * ImageLoader with a target that holds the bar weakly. When loading succeeds, the target passes
 * the drawable to SeekBarSkinAdapter.applyThumb.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsSeekBar;

import java.lang.ref.WeakReference;

public class SeekBarDrawableBinder extends SkinAttr {
    public SeekBarDrawableBinder() {
        this.attrId = 0;
    }

    static final class SeekBarDrawableTarget extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the bar alive. If the bar has been collected
         * when the load ends, the drawable is dropped.
         */
        private WeakReference<AbsSeekBar> barRef;

        private SeekBarDrawableTarget(AbsSeekBar absSeekBar) {
            this.barRef = new WeakReference<>(absSeekBar);
        }

        @Override
        public void onSuccess(Object obj) {
            applyDrawable((Drawable) obj);
        }

        public void applyDrawable(Drawable drawable) {
            AbsSeekBar absSeekBar = this.barRef.get();
            if (absSeekBar != null) {
                unnamed.SeekBarSkinAdapter.applyThumb(absSeekBar, drawable);
            }
        }
    }

    @Override // com.huawei.fastapp.SkinAttr
    public void apply(View view, boolean z) {
        if (view instanceof AbsSeekBar) {
            AbsSeekBar absSeekBar = (AbsSeekBar) view;
            // Only drawable and color values load, and for either one attrValue becomes "drawable"
            // before the loader is created with this attribute. Other views and value types are
            // ignored.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.create(view.getContext(), this, new SeekBarDrawableTarget(absSeekBar)).load(z);
            }
        }
    }
}
