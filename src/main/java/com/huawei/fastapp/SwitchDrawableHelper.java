/*
 * A skin attribute that, for a Switch whose attribute type is drawable or color, requests an image
 * through ImageLoader. The loaded drawable goes to DrawableStateUtils for that switch. The
 * callback keeps the switch weakly, so a load that completes after the view has been released is
 * dropped.
 */
package com.huawei.fastapp;

import app.common.DrawableStateUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

/**
 * helper for switch
 */
public class SwitchDrawableHelper extends SkinAttr {
    public SwitchDrawableHelper() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean useSkin) {
        // Views that are not a Switch are ignored without error.
        if (!(view instanceof Switch)) {
            return;
        }

        Switch switchView = (Switch) view;
        if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
            this.attrValue = "drawable";
            // useSkin is passed to setEnabled on the loader returned by ImageLoader.load.
            ImageLoader.load(view.getContext(), this, new SwitchDrawableCallback(switchView)).
                setEnabled(useSkin);
        }
    }

    static final class SwitchDrawableCallback extends EmptyCallback {
        private WeakReference<Switch> switchRef;

        private SwitchDrawableCallback(Switch switchView) {
            this.switchRef = new WeakReference<>(switchView);
        }

        @Override
        public void onSuccess(Object drawable) {
            // The result is cast without a check, so a result that is not a Drawable throws
            // ClassCastException.
            setDrawable((Drawable) drawable);
        }

        public void setDrawable(Drawable drawable) {
            Switch switchView = switchRef.get();
            // A cleared reference means the switch was garbage-collected, so the drawable is
            // discarded.
            if (switchView != null) {
                DrawableStateUtils.setSwitchDrawable(switchView, drawable);
            }
        }

    }
}
