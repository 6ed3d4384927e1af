/*
 * Skin attribute that replaces a SwitchCompat's track drawable. apply acts only on SwitchCompat
 * views whose value type is a drawable or a color. It asks ImageLoader for a drawable and passes
 * the result to a target that holds the switch weakly. If the switch has been collected by then,
 * the drawable is dropped.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public class TrackSkinAttribute extends SkinAttr {
    public TrackSkinAttribute() {
        this.attrId = 0;
    }

    static final class DrawableTarget extends EmptyCallback {
        private WeakReference<SwitchCompat> targetRef;

        private DrawableTarget(SwitchCompat switchCompat) {
            targetRef = new WeakReference<>(switchCompat);
        }

        public void setDrawable(Drawable drawable) {
            SwitchCompat switchCompat = targetRef.get();
            if (switchCompat != null) {
                SeekBarSkinAdapter.applyTrackDrawable(switchCompat, drawable);
            }
        }

        @Override
        public void onSuccess(Object data) {
            // The cast expects the loader to deliver a Drawable; a result of any other type throws
            // ClassCastException here.
            setDrawable((Drawable) data);
        }
    }

    @Override
    public void apply(View view, boolean z) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            if ("drawable".equals(this.attrValueTypeName)
                    || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ImageLoader.load(view.getContext(), this, new DrawableTarget(switchCompat)).start(z);
            }
        }
    }
}
