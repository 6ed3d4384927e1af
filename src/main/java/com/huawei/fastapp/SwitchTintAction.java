/*
 * Skin attribute that re-tints a Switch. When applied to a Switch whose value type is drawable or
 * color, it sets attrValue to drawable and asks ImageLoader to load it. A callback that holds the
 * Switch weakly then passes the resulting Drawable to DrawableStateUtils.
 */
package com.huawei.fastapp;

import app.common.DrawableStateUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

public class SwitchTintAction extends SkinAttr {
    public SwitchTintAction() {
        super.attrId = 0;
    }

    static final class SwitchDrawableCallback extends EmptyCallback {
        /**
         * The weak reference keeps a pending load from holding a discarded Switch in memory; once
         * it is cleared, the loaded result is dropped.
         */
        private WeakReference<Switch> switchRef;

        private SwitchDrawableCallback(Switch switchView) {
            this.switchRef = new WeakReference<>(switchView);
        }

        public void setDrawable(Drawable drawable) {
            Switch switchView = this.switchRef.get();
            if (switchView != null) {
                DrawableStateUtils.applyDrawable(switchView, drawable);
            }

        }

        @Override
        public void onSuccess(Object result) {
            // Assumes the loader delivers a Drawable; a result of another type would throw
            // ClassCastException.
            this.setDrawable((Drawable) result);
        }
    }

    @Override
    public void apply(View view, boolean force) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // Any other view or value type is ignored, and nothing is loaded.
            if ("drawable".equals(super.attrValueTypeName) || "color".equals(super.attrValueTypeName)) {
                super.attrValue = "drawable";
                SwitchTintAction.SwitchDrawableCallback callback = new SwitchTintAction.SwitchDrawableCallback(switchView);
                ImageLoader.create(view.getContext(), this, callback).load(force);
            }
        }

    }
}
