/*
 * A skin attribute for SwitchCompat views. It loads a color state list asynchronously through
 * ImageLoader and, when the load succeeds, sets it as the switch's track tint; other view types
 * are ignored.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public class SwitchTrackTintAttr extends SkinAttr {

    public SwitchTrackTintAttr() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean update) {
        if (!(view instanceof SwitchCompat)) {
            return;
        }

        SwitchCompat switchView = (SwitchCompat) view;
        // Only color_state_list or color values are applied. attrValue is set to
        // "color_state_list" before this attribute is passed to ImageLoader.load.
        if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            this.attrValue = "color_state_list";
            ImageLoader.load(view.getContext(), this, new SwitchTrackTintCallback(switchView)).start(update);
        }
    }

    static final class SwitchTrackTintCallback extends EmptyCallback {

        /**
         * A weak reference, so a pending load does not keep the switch alive. A result that
         * arrives after the switch is collected is dropped.
         */
        private WeakReference<SwitchCompat> trackView;

        private SwitchTrackTintCallback(SwitchCompat switchView) {
            trackView = new WeakReference<>(switchView);
        }

        public void setTrackTint(ColorStateList tints) {
            SwitchCompat switchView = trackView.get();

            if (switchView != null) {
                switchView.setTrackTintList(tints);
            }
        }

        @Override
        public void onSuccess(Object result) {
            setTrackTint((ColorStateList) result);
        }
    }
}
